/*
 * Screen for layering a GIF and a photo: one is the fixed lower layer and the other a movable,
 * resizable window whose alpha comes from a seek bar. onCreate sets up a sticker project with the
 * GIF in front, loads the GIF from the GIF_PATH extra or from bundled demo files, and applies the
 * first state. Picking another photo or GIF, or swapping the layers, rebuilds the preview through
 * onStepChanged on the UI thread. Window changes refresh the size texts through
 * StickerSizeUpdater. Saving runs the file name dialog, onConfirmed, StickerAutoFitTask on a new
 * thread, then refreshPreview, which starts StickerService.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.PhotoCropView;
import com.velrilin.gifstudio.aplayer.RectListener;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;

/**
 * Puts a GIF on a photo, or a photo on a GIF: the user places and sizes the window of the upper
 * one and sets its alpha. Save asks for a file name, stores the window in the lower one's pixels
 * and hands the project to StickerService. Without a GIF in the intent the demo files are used.
 */
public class StickerActivity extends BaseGifActivity
        implements RectListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Raw resources are copied to these paths only when no photo or GIF path is given.
     */
    private static final String DEMO_PHOTO_PATH = FileUtils.getPhotoPath("demo_sticker_photo.png");
    private static final String DEMO_GIF_PATH = FileUtils.getPhotoPath("demo_sticker_gif.gif");

    /** True while the screen is in front, so the service's notification is left out. */
    boolean refreshInProgress = false;
    /**
     * Written by onStepChanged before StickerRefreshRunnable is posted, so the mode is stored
     * before that runnable runs on the UI thread.
     */
    int pendingMode = SourceType.SRC_GIF.ordinal();
    GifSource gifMain = null;
    /** The photo path, which PhotoCropView takes as its third argument. */
    String cropOptions = null;
    ViewGroup container = null;
    PhotoCropView cropView = null;
    PreviewDrawable gifView = null;
    TextView widthView = null;
    TextView heightView = null;
    TextView leftView = null;
    TextView topView = null;
    private ViewGroup controlsPanel = null;
    private StickerBroadcastReceiver receiver = null;

    /**
     * Null when the file does not exist. The GIF is passed in the GIF_PATH extra.
     */
    public static Intent createIntent(Context context, String gifPath) {
        Intent intent = null;
        File file = new File(gifPath);
        // Only an existing regular file yields an intent; unlike the crop screen, the path travels
        // as a string extra that onCreate reads back.
        if (file.exists() && file.isFile()) {
            intent = new Intent(context, StickerActivity.class);
            intent.putExtra("GIF_PATH", gifPath);
        }
        return intent;
    }

    /** The window, held in the view's outer rect, mapped into bounds. Null without a view. */
    RectF adjustBounds(RectF bounds) {
        if (cropView == null || bounds == null) {
            return null;
        }
        // Also returns null when bounds is null, as getCropRect gives before the view exists.
        return RotationUtils.computeRect(cropView.getInnerRectF(), cropView.getOuterRectF(), bounds);
    }

    /** The original bounds of the lower layer: the photo under a GIF, or the GIF under a photo. */
    RectF getCropRect() {
        if (cropView == null) {
            return null;
        }
        return gifMain.isGifForeground() ? cropView.getOrgPhotoBounds() : cropView.getOrgGifBounds();
    }

    @Override
    public void onStepChanged(int step) {
        pendingMode = step;
        // Stores the mode first and applies it on the UI thread, whichever thread calls.
        runOnUiThread(new StickerRefreshRunnable(this));
    }

    void applyMode(int mode) {
        // Runs StickerViewLoader directly, on the calling thread.
        new StickerViewLoader(this, mode).run();
    }

    /** Rebuilds the preview for the current source and layering. */
    void reloadPreview() {
        // Used after a swap or a newly picked file, so the preview is rebuilt for the new layers.
        onStepChanged(gifMain.getSourceType());
    }

    /** Lays the window out over the decoded photo and shows its size. */
    void refreshLayout() {
        cropView.releaseResources();
        // The texts are refreshed afterwards so they show the window as now laid out.
        onRectChanged(null);
    }

    /**
     * Called by StickerAutoFitTask, off the UI thread, once the window is stored in the project:
     * the save starts.
     */
    void refreshPreview() {
        // Runs only after StickerAutoFitTask has stored the window, which is why onConfirmed
        // starts that task rather than the service.
        startSaveService();
    }

    @Override
    public void onRectChanged(RectF rectF) {
        runOnUiThread(new StickerSizeUpdater(this));
    }

    private boolean loadSources(String gifPath, String photoPath) {
        // A null path falls back to a demo file copied out of the raw resources, and a failed copy
        // ends the load with false; onCreate passes null here, so the demo photo is copied on
        // every create.
        if (photoPath == null) {
            File photo = new File(DEMO_PHOTO_PATH);
            if (!FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_background_img, photo)) {
                return false;
            }
            photoPath = photo.getAbsolutePath();
        }
        if (gifPath == null) {
            File gif = new File(DEMO_GIF_PATH);
            if (!FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_foreground_gif, gif)) {
                return false;
            }
            gifPath = gif.getAbsolutePath();
        }
        // The photo path goes both to cropOptions, for the view, and into the project as its
        // background path.
        cropOptions = photoPath;
        gifMain.setBackgroundPath(photoPath);
        gifMain.setGifPath(gifPath);
        // Success hinges on setGifPath producing a URI; without one, onCreate shows an error and
        // finishes.
        return gifMain.getGifUri() != null;
    }

    public void actionChangePhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 104 marks a new photo in onActivityResult; nothing happens when no app
            // can pick content.
            startActivityForResult(intent, 104);
        }
    }

    public void actionChangeGif(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/gif");
        if (intent.resolveActivity(getPackageManager()) != null) {
            // 105 marks a new GIF.
            startActivityForResult(intent, 105);
        }
    }

    /** GIF on photo, or photo on GIF. */
    public void actionSwap(View view) {
        // Flips which layer is the window; getCropRect then reports the other layer's bounds.
        gifMain.setGifForeground(!gifMain.isGifForeground());
        reloadPreview();
    }

    public void actionSaveGif(View view) {
        if (!FileUtils.ensureAlbumDir()) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG).show();
            return;
        }
        FileNameDialog.newInstance(this, gifMain.getFilePath(), gifMain.getFileName())
                .show(getSupportFragmentManager(), "Save Gif");
    }

    @Override
    public void onConfirmed() {
        super.onConfirmed();
        new Thread(new StickerAutoFitTask(this)).start();
    }

    @Override
    public Intent createServiceIntent() {
        return StickerService.buildIntent(this, ProjectType.STICKER.ordinal(), gifMain, handler);
    }

    @Override
    protected GifSource getSettingsHolder() {
        return gifMain;
    }

    @Override
    protected void hideToolbarContent() {
        if (controlsPanel != null) {
            controlsPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showToolbarContent() {
        if (controlsPanel != null) {
            controlsPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 104 || requestCode == 105) && resultCode == RESULT_OK && data != null) {
            // The picked content is resolved to a local file; a result with no file, or one that
            // is not a regular file, is dropped without feedback.
            File file = UriUtils.getFileFromUri(getApplicationContext(), data.getData());
            if (file == null || !file.isFile()) {
                return;
            }
            if (requestCode == 104) {
                // A new photo updates cropOptions and the background path together, keeping them
                // equal as loadSources set them.
                cropOptions = file.getAbsolutePath();
                gifMain.setBackgroundPath(cropOptions);
            } else {
                gifMain.setGifPath(file.getAbsolutePath());
            }
            reloadPreview();
        } else {
            // Other request codes, cancels and empty results go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_insert_emoji);
        setupActionBarSpacer();

        progressBar = (ProgressBar) findViewById(R.id.progress_emoji_total);
        widthView = (TextView) findViewById(R.id.emoji_width);
        heightView = (TextView) findViewById(R.id.emoji_height);
        leftView = (TextView) findViewById(R.id.emoji_pos_x);
        topView = (TextView) findViewById(R.id.emoji_pos_y);
        controlsPanel = (ViewGroup) findViewById(R.id.sticker_control_panel);

        gifMain = GifSource.create(getApplicationContext(), getSupportFragmentManager());
        gifMain.setParcelType(ProjectType.STICKER.ordinal());
        gifMain.setSourceType(SourceType.SRC_GIF.ordinal());
        gifMain.setGifForeground(true);
        // The bars start shown, as stored for restoreBarState.
        gifMain.getExtras().putBoolean("extra_showbar", barsShown);

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_transparency);
        // 0 to 255, the full range of an 8-bit alpha.
        seekBar.setMax(255);
        // The progress is set before the listener is attached, so this first value does not call
        // onProgressChanged.
        seekBar.setProgress(gifMain.getFgAlpha());
        seekBar.setOnSeekBarChangeListener(this);

        // The photo argument is null, so the demo photo is shown until the user picks another.
        if (!loadSources(getIntent().getStringExtra("GIF_PATH"), null)) {
            Toast.makeText(this, R.string.error_selecting_file, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // onCreate runs on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new StickerUpdateRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInProgress = true;
        // Registered once per instance; the single unregisterReceiver in onDestroy removes all
        // four filters.
        if (receiver == null) {
            receiver = new StickerBroadcastReceiver(this);
            registerReceiver(receiver, new IntentFilter("com.cognitivedoird.gifstudio.StickerActivity.DATA_REFRESHED"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_error"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress"));
        }
        if (gifView != null) {
            // The preview drawable, not the crop view, is started and stopped with the screen.
            gifView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshInProgress = false;
        if (gifView != null) {
            gifView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (cropView != null) {
            // clearCallback, stop and recycle run in that order, and the field is then dropped so
            // adjustBounds, getCropRect and onProgressChanged skip the view afterwards.
            cropView.clearCallback();
            cropView.stop();
            cropView.recycle();
            cropView = null;
        }
        gifView = null;
        gifMain = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (gifMain != null) {
            // fromUser is not checked, so a value set from code also changes the alpha; invalidate
            // asks for a redraw so it shows.
            gifMain.setFgAlpha(progress);
        }
        if (cropView != null) {
            cropView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
