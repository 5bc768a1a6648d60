/*
 * Screen that plays a GIF under a movable crop rect and saves the cropped result through a
 * background service. onCreate builds a crop-project GifSource from the intent's URI and applies
 * the first state. Later step changes go through onStepChanged, which stores pendingStep and then
 * posts GifCropApplyRunnable to the UI thread. Every rect change, whether from the view or an
 * aspect button, posts GifCropInfoUpdater to refresh the size and position texts. Saving runs in a
 * fixed order: the file name dialog, onConfirmed, GifCropAutoCropTask on a new thread, then
 * dismissProgress, which starts the service whose intent createServiceIntent builds.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.GifCropView;
import com.velrilin.gifstudio.aplayer.RectListener;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.crop.RotationUtils;

import java.io.File;

/**
 * Crops a GIF: the GIF plays under a crop rect that is free or held at a fixed aspect. Save asks
 * for a file name, stores the rect in GIF pixels and hands the project to GifCropServiceNew.
 */
public class GifCropActivity extends BaseGifActivity implements RectListener {
    public boolean resumed = false;
    /**
     * Written by onStepChanged before it posts GifCropApplyRunnable, so the step is already stored
     * when that runnable reaches the UI thread.
     */
    int pendingStep = SourceType.SRC_GIF.ordinal();
    GifSource gifSource = null;
    ViewGroup cropContainer = null;
    GifCropView cropView = null;
    PreviewDrawable currentView = null;
    TextView widthText = null;
    TextView heightText = null;
    TextView leftText = null;
    TextView topText = null;
    private ViewGroup infoPanel = null;
    private GifCropActivityReceiver receiver = null;

    /**
     * Null when the file does not exist. The GIF is passed as the intent's file URI.
     */
    public static Intent createIntent(Context context, String gifPath) {
        // Stays null unless the path names an existing regular file, so a directory or a missing
        // path also gives null and callers must check before starting the activity.
        Intent intent = null;
        File file = new File(gifPath);
        if (file.exists() && file.isFile()) {
            intent = new Intent(context, GifCropActivity.class);
            // URI and type are set in one call because setData clears the type and setType clears
            // the data.
            intent.setDataAndType(Uri.fromFile(file), "image/gif");
        }
        return intent;
    }

    /**
     * The crop rect, held in the view's preview space, mapped into bounds. Null without a crop
     * view or bounds.
     */
    static RectF mapCropRect(GifCropActivity activity, RectF bounds) {
        if (activity.cropView == null || bounds == null) {
            return null;
        }
        // Takes the crop rect, the photo rect it is held in and the target bounds; it returns null
        // also when bounds is null, as getCropRect gives before the view exists.
        return RotationUtils.computeRect(activity.cropView.getCropRect(), activity.cropView.getPhotoRect(), bounds);
    }

    /**
     * The GIF's own bounds, the space the crop is saved in. Null until the crop view exists.
     */
    public RectF getCropRect() {
        if (gifSource == null || cropView == null) {
            return null;
        }
        // Uses the original size, not the target size that refreshCropState starts the crop from,
        // so the saved rect is in the file's own pixels.
        return new RectF(0, 0, gifSource.getOrgWidth(), gifSource.getOrgHeight());
    }

    @Override
    public void onStepChanged(int step) {
        pendingStep = step;
        // The step is stored first and applied later on the UI thread, so a caller on any thread
        // reaches the view only through that thread.
        runOnUiThread(new GifCropApplyRunnable(this));
    }

    void setStep(int step) {
        // Runs GifCropViewInstaller directly rather than posting it, so it runs on whatever thread
        // calls setStep.
        new GifCropViewInstaller(this, step).run();
    }

    /** Rebuilds the crop view for the current source. */
    void refreshState() {
        // Goes through onStepChanged, so the rebuild is posted like any other step change;
        // gifSource must not be null here.
        onStepChanged(gifSource.getSourceType());
    }

    /** Starts the crop over the whole frame and shows its size. */
    void refreshCropState() {
        // Covers the target size, e.g. a 320 by 240 target gives 0,0 to 320,240, and the same rect
        // is passed twice so crop and frame start out equal.
        RectF full = new RectF(0, 0, gifSource.getTargetWidth(), gifSource.getTargetHeight());
        cropView.setCropRect(full, full, 0);
        // null is enough because onRectChanged does not pass the rect on and only posts the text
        // refresh.
        onRectChanged(null);
    }

    /**
     * Called by GifCropAutoCropTask, off the UI thread, once the crop is stored in the project:
     * the wait is over and the save starts.
     */
    void dismissProgress() {
        // Runs only after GifCropAutoCropTask has stored the crop, which is why onConfirmed starts
        // that task rather than the service.
        startSaveService();
    }

    @Override
    public void onRectChanged(RectF rectF) {
        // The rect argument is not passed on; the text refresh is posted to the UI thread
        // whichever thread reports the change.
        runOnUiThread(new GifCropInfoUpdater(this));
    }

    /** Crop aspect buttons; free lifts the lock (applyAspect clears it before it rejects 0). */
    public void actionCropAspect(View view) {
        // An aspect button clicked before the crop view is installed is ignored.
        if (cropView == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.crop_action_square) {
            cropView.applyAspect(1, 1);
        } else if (id == R.id.crop_action_4x3) {
            cropView.applyAspect(4, 3);
        } else if (id == R.id.crop_action_3x4) {
            cropView.applyAspect(3, 4);
        } else if (id == R.id.crop_action_16x9) {
            cropView.applyAspect(16, 9);
        } else if (id == R.id.crop_action_9x16) {
            cropView.applyAspect(9, 16);
        } else {
            // Any id not listed above, including crop_action_free, lands here.
            try {
                cropView.applyAspect(0, 0);
            } catch (IllegalArgumentException e) {
                // the lock is already cleared
            }
        }
        // The aspect may have reshaped the rect, so the texts are refreshed.
        onRectChanged(null);
    }

    public void actionSaveGif(View view) {
        // Saving needs the album directory; without it the user sees a toast and no dialog opens.
        if (!FileUtils.ensureAlbumDir()) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG).show();
            return;
        }
        FileNameDialog.newInstance(this, gifSource.getFilePath(), gifSource.getFileName())
                .show(getSupportFragmentManager(), "Save Gif");
    }

    @Override
    public void onConfirmed() {
        super.onConfirmed();
        // super.onConfirmed runs first on the calling thread; the crop is then computed on a new
        // thread so the UI thread is not held up.
        new Thread(new GifCropAutoCropTask(this)).start();
    }

    @Override
    public Intent createServiceIntent() {
        // Sends the whole gifSource, with the crop that GifCropAutoCropTask stored in it, along
        // with the activity's handler.
        return GifCropServiceNew.createIntent(this, ProjectType.CROP.ordinal(), gifSource, handler);
    }

    @Override
    protected GifSource getSettingsHolder() {
        return gifSource;
    }

    @Override
    protected void hideToolbarContent() {
        // The panel is looked up in onCreate, so it may still be null; INVISIBLE keeps its space
        // in the layout, so nothing else shifts.
        if (infoPanel != null) {
            infoPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showToolbarContent() {
        if (infoPanel != null) {
            infoPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gif_crop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_cropped_gif_anim) {
            // The menu item and the save button share one path; null is passed because
            // actionSaveGif does not read its view.
            actionSaveGif(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_gif_crop);
        setupActionBarSpacer();

        progressBar = (ProgressBar) findViewById(R.id.progress_crop_total);
        widthText = (TextView) findViewById(R.id.crop_width);
        heightText = (TextView) findViewById(R.id.crop_height);
        leftText = (TextView) findViewById(R.id.crop_pos_x);
        topText = (TextView) findViewById(R.id.crop_pos_y);
        infoPanel = (ViewGroup) findViewById(R.id.crop_info_panel);
        // crop_action_free is wired too, so its clicks reach the else branch of actionCropAspect.
        int[] aspectIds = {R.id.crop_action_free, R.id.crop_action_square, R.id.crop_action_4x3,
                R.id.crop_action_3x4, R.id.crop_action_16x9, R.id.crop_action_9x16};
        for (int id : aspectIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    actionCropAspect(v);
                }
            });
        }

        Uri uri = getIntent().getData();
        gifSource = GifSource.create(getApplicationContext(), getSupportFragmentManager());
        gifSource.setParcelType(ProjectType.CROP.ordinal());
        gifSource.setSourceType(SourceType.SRC_GIF.ordinal());
        // The bars start shown, as stored for restoreBarState.
        gifSource.getExtras().putBoolean("extra_showbar", barsShown);
        if (uri != null) {
            // With no data URI the source's own URI is kept, and the check below decides whether
            // there is anything to crop.
            gifSource.setGifUri(uri);
        }
        if (gifSource.getGifUri() == null) {
            Toast.makeText(this, R.string.error_selecting_file, Toast.LENGTH_LONG).show();
            finish();
            // finish() only schedules the close, so return stops the rest of the setup.
            return;
        }
        // the service crops the frames of the source GIF, which travels as the background path
        gifSource.setBackgroundPath(gifSource.getGifPath());
        // onCreate runs on the UI thread, so runOnUiThread runs this at once rather than queuing
        // it.
        runOnUiThread(new GifCropStateRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Created and registered once per instance, so pause and resume pairs do not register
        // again; the single unregisterReceiver in onDestroy removes all four filters.
        if (receiver == null) {
            receiver = new GifCropActivityReceiver(this);
            registerReceiver(receiver, new IntentFilter("com.cognitivedoird.gifstudio.GifCropActivity.DATA_REFRESHED"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_error"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress"));
        }
        if (cropView != null) {
            // Playback follows the screen: it starts here and stops in onPause.
            cropView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (cropView != null) {
            cropView.stop();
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
            // stop comes before recycle, and the field is then cleared so mapCropRect, getCropRect
            // and actionCropAspect return early afterwards.
            cropView.stop();
            cropView.recycle();
            cropView = null;
        }
        // Once cleared, getCropRect returns null.
        gifSource = null;
    }
}
