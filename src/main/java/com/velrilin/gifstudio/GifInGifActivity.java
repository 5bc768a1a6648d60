/*
 * Screen that combines two sources, slot 0 and slot 1, into one animated result, with a crop view,
 * a transparency seek bar for the foreground, alignment choices for unequal lengths, and saving
 * through a file name dialog followed by a background service. The GifPreview editor holds the
 * project settings. It is kept in stateStore so showActionBar can take it back after the activity
 * is recreated. Source changes and swaps start a GifInGifLoadTask unless the loading flag is set.
 * Demo files are copied from raw resources into the photos folder and deleted in onDestroy.
 */
package com.velrilin.gifstudio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.aplayer.CropView;
import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.aplayer.RectListener;
import com.velrilin.gifstudio.data.AlignMode;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifPreview;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.crop.CropOptions;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GifInGifActivity extends BaseGifActivity
        implements SeekBar.OnSeekBarChangeListener, RectListener {
    /**
     * Fixed locations for the demo foreground and background copies; both are written by
     * loadDemoImages and removed by deleteDemoImages.
     */
    private static final String DEMO_PHOTO_PATH =
            FileUtils.getPhotoPath("demo_photo_AskfuHHjuakdh.png");
    private static final String DEMO_GIF_PATH =
            FileUtils.getPhotoPath("demo_gif_AskfuHHjuakdh.png");
    /**
     * Holds the editor under the GIF_GG_STATE key; attach tells showActionBar whether there is
     * anything to restore.
     */
    protected final FragmentHelper stateStore
            = new FragmentHelper(getSupportFragmentManager(), "GifInGifActivity");
    public boolean resumed = false;
    private String photoPath = null;
    private String gifPath = null;
    GifPreview editor = null;
    private GifInGifLoadTask loadTask = null;
    /**
     * Checked before each GifInGifLoadTask is started, so none is started while it is true;
     * volatile so a value written on another thread is seen here. onPause clears it after
     * cancelling the task.
     */
    volatile boolean loading = false;
    private ProgressDialog progressDialog = null;
    CropOptions cropOptions = null;

    CropView cropView = null;

    // views
    ViewGroup previewContainer;

    int offsetX = 0;
    int offsetY = 0;
    private ViewGroup controlsPanel = null;
    /**
     * True while the crop works on the original layout and the button shows the original crop
     * icon; false in freeform mode.
     */
    private boolean cropOriginal = true;
    private ImageButton cropButton = null;
    TextView statusText = null;
    TextView sizeText = null;
    TextView durationText = null;
    TextView frameText = null;
    private GifInGifReceiver receiver = null;
    private SeekBar seekBar;
    private BDBannerAd bannerAd;
    private boolean showAd = true;

    public static Intent createIntent(Context context, String filePath) {
        final Uri uri = Uri.fromFile(new File(filePath));
        final Intent intent = new Intent("com.velrilin.gifstudio.action.GoG");
        intent.setClass(context, GifInGifActivity.class);
        intent.setDataAndType(uri, "image/png").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Reads the usual crop extras, returning null only when the intent has no extras. Scaling is
     * on only when scale and scaleUpIfNeeded are both true, so with the defaults (true and false)
     * it is off.
     */
    protected static CropOptions buildCropOptions(Intent intent) {
        CropOptions options = null;
        Bundle extra = intent.getExtras();
        if (extra != null) {
            options = new CropOptions(
                    extra.getInt("outputX", 0),
                    extra.getInt("outputY", 0),
                    extra.getBoolean("scale", true) && extra.getBoolean("scaleUpIfNeeded", false),
                    extra.getInt("aspectX", 0),
                    extra.getInt("aspectY", 0),
                    extra.getBoolean("set-as-wallpaper", false),
                    extra.getBoolean("return-data", false),
                    (Uri) extra.getParcelable(MediaStore.EXTRA_OUTPUT),
                    extra.getString("outputFormat"),
                    extra.getBoolean("showWhenLocked", false),
                    extra.getFloat("spotlightX"), extra.getFloat("spotlightY"));
        }
        return options;
    }

    private void actionCropFree(View view) {
        if (cropView != null) {
            cropView.resetCrop();
        }
    }

    /**
     * Null unless cropView, r2 and both layout rects are present. editor is expected to be set
     * whenever cropView is.
     */
    RectF mapCropRect(RectF r2) {
        RectF r = null;
        if (cropView != null && r2 != null) {
            // scale rect
            RectF src = editor.getLayoutFirstRect();
            RectF des = editor.getLayoutSecondRect();
            // Both layout rects must exist; r2 is then passed to RotationUtils.computeRect with
            // the first layout rect as source and the second as destination.
            if (src != null && des != null)
                r = RotationUtils.computeRect(src, des, r2);
        }

        return r;
    }

    /**
     * Copies both demo files; the paths are set only when both copies succeed, otherwise photoPath
     * and gifPath keep their values and false is returned.
     */
    private boolean loadDemoImages() {
        final File file = new File(DEMO_PHOTO_PATH);
        boolean ok1 = FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_foreground_gif, file);
        final File file2 = new File(DEMO_GIF_PATH);
        boolean ok2 = FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_background_gif, file2);
        if (ok2 && ok1) {
            photoPath = file.getAbsolutePath();
            gifPath = file2.getAbsolutePath();
            return true;
        }
        return false;
    }

    /**
     * Deletes only regular files, so a missing file or a folder at either path is left alone.
     */
    private void deleteDemoImages() {
        final File file = new File(DEMO_PHOTO_PATH);
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
        }

        final File file2 = new File(DEMO_GIF_PATH);
        if (file2 != null && file2.exists() && file2.isFile()) {
            file2.delete();
        }
    }

    /**
     * Builds a new editor, puts the demo photo in slot 0 when its copy works, then fills slot 1
     * from the launching intent in this order: a GIF_PATH extra, then the intent data URI, then
     * the demo GIF.
     */
    private void initEditor() {
        editor = GifPreview.create3(getApplicationContext(), getSupportFragmentManager());
        if (loadDemoImages()) editor.setText(photoPath, 0);

        final Intent intent = getIntent();
        // Without a GIF_SOURCE extra the source is treated as a GIF; any other type leaves slot 1
        // unset.
        final int type = intent.getIntExtra("GIF_SOURCE", SourceType.SRC_GIF.ordinal());
        if (type == SourceType.SRC_GIF.ordinal()) {
            final String filePath = intent.getStringExtra("GIF_PATH");
            if (filePath != null) {
                // click icon to launch this activity, use provided gif
                editor.setSourceType(type);
                editor.setText(filePath, 1);
            } else {
                final Uri uri = intent.getData();
                if (uri != null) {
                    // a custom action launches this activity, use provided gif
                    editor.setSourceType(type);
                    editor.setSource(uri, 1);
                } else {
                    editor.setSourceType(SourceType.SRC_GIF.ordinal());
                    if (gifPath == null) {
                        final File file = new File(DEMO_GIF_PATH);
                        // If the demo GIF cannot be copied, the method returns before the load
                        // task starts and before the editor is put into stateStore.
                        if (FileUtils.copyRawResource(getApplicationContext(),
                                R.raw.demo_background_gif, file)) {
                            gifPath = file.getAbsolutePath();
                        } else return;
                    }
                    editor.setText(gifPath, 1);
                }
            }
        }

        if (!loading) {
            loadTask = new GifInGifLoadTask(this, this);
            loadTask.execute(new Void[0]);
        }

        // Storing the editor lets showActionBar take it back after recreation; the current bar
        // flag is kept in its extras.
        stateStore.put("GIF_GG_STATE", editor);
        editor.getExtras().putBoolean("extra_showbar", barsShown);
    }

    /**
     * Progress mirrors the foreground alpha, 0 to 255, matching the seek bar maximum set in
     * onCreate.
     */
    final void syncSeekBar() {
        if (editor == null || seekBar == null) return;
        seekBar.setProgress(editor.getFgAlpha());
    }

    final void runInBackground() {
        // Each call starts a new thread.
        new Thread(new GifInGifRefreshRunnable(GifInGifActivity.this)).start();
    }

    /**
     * One receiver serves all four actions; the null check keeps repeated calls from onResume and
     * showActionBar from registering it twice.
     */
    private void registerReceivers() {
        if (receiver == null) {
            receiver = new GifInGifReceiver(this);
            IntentFilter f1 = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_task_done");
            IntentFilter f2 = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images");
            IntentFilter f3 = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress");
            final IntentFilter filter4 = new IntentFilter("com.cognitivedoird.gifstudio.GifInGifActivity.DATA_REFRESHED");
            registerReceiver(receiver, f1);
            registerReceiver(receiver, f2);
            registerReceiver(receiver, f3);
            registerReceiver(receiver, filter4);
        }
    }

    /**
     * Errors from unregistering, such as the IllegalArgumentException for a receiver that is not
     * registered, are swallowed, and the field is cleared either way so registerReceivers can
     * register again.
     */
    private void unregisterReceivers() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
    }

    /**
     * Runs only if the layout has a banner container; with showAd off, any views in it are removed
     * and the ad reference is dropped.
     */
    private void setupBannerAd() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.bannerLayout);
        if (layout != null) {
            if (showAd) {
                // 新建广告条
                bannerAd = new BDBannerAd(this, "YOUR_BAIDU_APP_KEY", "YOUR_BAIDU_APP_TOKEN");
                if (bannerAd != null) {
                    // 将广告条加入到布局中
                    layout.addView(bannerAd);
                }
            } else {
                layout.removeAllViews();

                bannerAd = null;
            }
        }
    }

    private void onResumeExtra() {

    }

    private void onPauseExtra() {

    }

    @Override
    public void onStepChanged(int step) {
        // The step value is not used; the view rebuild runs on the UI thread whichever thread
        // reports the change.
        runOnUiThread(new GifInGifViewCreator(this));
    }

    @Override
    public void onRectChanged(RectF r) {
        // The rect argument is ignored and the updater runs on the UI thread; onResume calls this
        // with null to refresh once the editor is loaded.
        runOnUiThread(new ActivityRectUpdater(this));
    }

    /**
     * @param uri source
     * @param foreground 0 for the first project, 1 for the second project
     */
    public void loadGifFromUri(Uri uri, int foreground) {
        // The file is opened with GifInfoExtractor only to check that it reads as a GIF and is
        // released at once; a read error shows a toast and changes nothing.
        if (uri == null) return;

        final File file = UriUtils.getFileFromUri(getApplicationContext(), uri);
        if (file == null || !file.isFile()) return;

        final String path = file.getAbsolutePath();
        try {
            final GifInfoExtractor gieji = new GifInfoExtractor(path);
            gieji.recycle();
        } catch (IOException e) {
            // failed to read GIF file
            e.printStackTrace();
            Toast.makeText(GifInGifActivity.this, R.string.error_selecting_file, Toast.LENGTH_LONG).show();
            return;
        }

        // Slot 1 updates gifPath and slot 0 updates photoPath, while the editor gets the original
        // URI rather than the resolved path. Any other slot value changes no source but still
        // starts a reload.
        if (foreground == 1) {
            gifPath = path;
            editor.setSource(uri, 1);
        } else if (foreground == 0) {
            photoPath = path;
            editor.setSource(uri, 0);
        }

        if (!loading) {
            loadTask = new GifInGifLoadTask(this, this);
            loadTask.execute(new Void[0]);
        }
    }

    // Align gifs to the beginning of images
    public void actionAlignBeginning(View view) {
        if (editor != null) editor.setAlignment(AlignMode.ALIGN_BEGINNING);
    }

    // Align gifs to the end of longer GIF
    public void actionAlignEnd(View view) {
        if (editor != null) editor.setAlignment(AlignMode.ALIGN_END);
    }

    // Create repeat frames to match length (shorter GIF is adjusted)
    public void actionAlignEqualExpand(View view) {
        if (editor != null) editor.setAlignment(AlignMode.ALIGN_EXPAND_SHORT);
    }

    // Use equal length (longer GIF is adjusted)
    public void actionAlignEqualShrink(View view) {
        if (editor != null) editor.setAlignment(AlignMode.ALIGN_SHRINK_LONG);
    }

    // Repeat shorter gif frames (equal length)
    public void actionAlignRepeatShort(View view) {
        if (editor != null) editor.setAlignment(AlignMode.ALIGN_REPEAT_ADJ_SHORT);
    }

    // change one GIF
    public void actionChangeGifOne(View view) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/gif");
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, 0);
        // Checks that some activity can answer the picker, since starting an intent with no
        // handler throws ActivityNotFoundException.
        boolean isIntentSafe = list.size() > 0;
        if (isIntentSafe && intent.resolveActivity(getPackageManager()) != null) {
            // Request 104 is handled in onActivityResult and loads the picked file into slot 0.
            startActivityForResult(intent, 104);
        }
    }

    // change another GIF
    public void actionChangeGifTwo(View view) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/gif");
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = list.size() > 0;
        if (isIntentSafe && intent.resolveActivity(getPackageManager()) != null) {
            // Request 105 is handled in onActivityResult and loads the picked file into slot 1.
            startActivityForResult(intent, 105);
        }
    }

    // toggle between cropping original images and after swapping the images
    public void actionCropOrginal(View view) {
        if (cropOriginal) {
            // original is cropped, so display freeform cropping
            cropOriginal = false;
            actionCropFree(null);
            cropButton.setImageDrawable(
                    ContextCompat.getDrawable(GifInGifActivity.this, R.drawable.ic_crop_white_24dp)
            );
            cropButton.setContentDescription(getResources().getString(R.string.cropmode_freeform));
        } else {
            // swapped is cropped, so display original images
            if (cropView == null || editor == null) return;

            // Reached only with both cropView and editor present, so without them the flag stays
            // false and the mode stays freeform.
            cropOriginal = true;
            // The rects are refreshed first so the aspect ratio comes from the current layout: a
            // first rect 400 wide and 300 high gives a 400:300 ratio, that is 4:3.
            editor.updateRects();
            editor.updateDrawRect();
            final RectF editorMain = editor.getLayoutFirstRect();
            final float ratioW = editorMain.width();
            final float ratioH = editorMain.height();
            cropView.setAspectRatio(ratioW, ratioH);
            cropView.applyAspect(ratioW, ratioH);
            cropView.updateCropRect();

            cropButton.setImageDrawable(
                    ContextCompat.getDrawable(
                            GifInGifActivity.this,
                            R.drawable.ic_crop_original_white_24dp
                    )
            );
            cropButton.setContentDescription(
                    getResources().getString(R.string.cropmode_original)
            );
        }
    }

    public void actionSaveGif(View view) {
        // Saving needs the album folder; if it cannot be made, only a toast is shown. The dialog
        // starts with the editor's current folder and file name.
        if (!FileUtils.ensureAlbumDir()) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG).show();
            return;
        }
        FileNameDialog.newInstance(this, editor.getFilePath(), editor.getFileName())
                .show(getSupportFragmentManager(), "Save Gif");
    }

    // swap images and display crop on them
    public void actionSwap(View view) {
        // After a swap the mode returns to original cropping. The reload below runs even when
        // cropView is null.
        if (cropView != null) {
            // swap projects
            cropView.reload();
            // display original project
            cropOriginal = true;
            if (cropButton != null) {
                cropButton.setImageDrawable(
                        ContextCompat.getDrawable(GifInGifActivity.this, R.drawable.ic_crop_original_white_24dp)
                );
                cropButton.setContentDescription(getResources().getString(R.string.cropmode_original));
            }
        }

        // refresh the GIF
        if (!loading) {
            loadTask = new GifInGifLoadTask(this, this);
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    public void onConfirmed() {
        // Parent handling runs first; starting the service is then handed to a new thread, off the
        // UI thread.
        super.onConfirmed();
        // schedule to start the service
        new Thread(new GifInGifStartRunnable(this)).start();
    }

    @Override
    public Intent createServiceIntent() {
        // The service intent carries the project type as an ordinal together with the editor and
        // the activity's handler.
        return GifInGifService.createIntent(this, ProjectType.GIFINGIF.ordinal(),
                this.editor, this.handler);
    }

    @Override
    protected void hideToolbarContent() {
        if (controlsPanel != null) {
            // Clearing and resetting first lets a new toggle restart the animation from its
            // beginning even while the previous one is running.
            controlsPanel.clearAnimation();
            hideAnimation.reset();
            controlsPanel.startAnimation(hideAnimation);
            controlsPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showToolbarContent() {
        if (controlsPanel != null) {
            controlsPanel.clearAnimation();
            showAnimation.reset();
            controlsPanel.startAnimation(showAnimation);
            controlsPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected GifSource getSettingsHolder() {
        return editor;
    }

    protected void showActionBar() {
        // Called from onCreate and again from every onResume. attach returning true means a fresh
        // start; otherwise the stored editor is taken back, or rebuilt when none was stored.
        if (stateStore.attach()) {
            // first created, no state to restore
            initEditor();
        } else {
            registerReceivers();

            editor = (GifPreview) stateStore.get("GIF_GG_STATE");
            if (editor == null) {
                initEditor();
            } else {
                // The demo files are copied again because onDestroy deletes them; the paths this
                // sets are then replaced by the labels the editor kept for each slot.
                loadDemoImages();
                photoPath = editor.getLabel(0);
                gifPath = editor.getLabel(1);

                editor.loadDefaultFile();

                if (!loading) {
                    loadTask = new GifInGifLoadTask(this, this);
                    loadTask.execute(new Void[0]);
                }
            }

            restoreBarState();
        }
    }

    public void hideActionBar() {
        try {
            // Dismissing can throw, for example when the dialog's window is already gone; errors
            // are ignored and the field is cleared in all cases.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // skip
        } catch (Exception e) {
            // skip
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Replaces any dialog on screen with a new indeterminate one that the user can cancel, using
     * fixed English text only when resources are unavailable.
     */
    public void scheduleAutoHide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        final Resources res = getResources();
        if (res != null) {
            progressDialog = ProgressDialog.show(
                    this, res.getString(R.string.please_wait),
                    res.getString(R.string.loading_image), true
            );
        } else {
            progressDialog = ProgressDialog.show(this, "Please wait", "Loading images...", true);
        }
        progressDialog.setCancelable(true);
    }

    public RectF getCropRect() {
        if (editor != null && cropView != null) {
            // Returns the rect of the project behind, which holds the crop, as updateDrawRect maps it.
            return editor.getMovie().isFgSide() ?
                    editor.getMainRect() : editor.getSecondRect();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Request 102 takes the chosen file's name and parent folder as the save target; 104 and
        // 105 come from the two pickers and fill slots 0 and 1. Other codes and results that are
        // not OK go to the parent.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            final Uri uri = returnedIntent.getData();

            final File file = UriUtils.getFileFromUri(getApplicationContext(), uri);
            if (file == null) return;

            if (editor != null) {
                editor.setFileName(file.getName());
                editor.setFilePath(file.getParent());
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            final Uri uri = returnedIntent.getData();
            if (uri != null) loadGifFromUri(uri, 0);
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            final Uri uri = returnedIntent.getData();
            if (uri != null) loadGifFromUri(uri, 1);
        } else {
            super.onActivityResult(requestCode, resultCode, returnedIntent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only flags the crop view for a reset; nothing else is redone here on a configuration
        // change.
        if (cropView != null) cropView.markForReset();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // A canceled result is set up front, so a caller that started this screen for a result
        // gets RESULT_CANCELED unless it is replaced later.
        setResult(RESULT_CANCELED, new Intent());

        // get final crop options
        cropOptions = buildCropOptions(getIntent());
        // Show-when-locked comes from the crop extras, so without extras the window flag is not
        // added.
        if (cropOptions != null && cropOptions.isShowWhenLocked()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The layout must be set before setupBannerAd and the findViewById calls below.
        setContentView(R.layout.activity_gif_over_gif);

        setupBannerAd();

        setupActionBarSpacer();
        showActionBar();

        seekBar = (SeekBar) findViewById(R.id.seekbar_transparency);
        // Alpha values run from 0 to 255, so progress 128 sets the foreground alpha to 128.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar is found after showActionBar has set up the editor, so syncing here can
        // read its alpha.
        syncSeekBar();

        cropButton = (ImageButton) findViewById(R.id.crop_action_original);
        controlsPanel = (ViewGroup) findViewById(R.id.g2g_control_panel);
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);

        progressBar = (ProgressBar) findViewById(R.id.progress_emoji_total);
        statusText = (TextView) findViewById(R.id.emoji_width);
        sizeText = (TextView) findViewById(R.id.emoji_height);
        durationText = (TextView) findViewById(R.id.emoji_pos_x);
        frameText = (TextView) findViewById(R.id.emoji_pos_y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Demo copies are removed last; loadDemoImages writes them again when the screen is
        // restored.
        unregisterReceivers();
        if (cropView != null) cropView.recycle();
        if (editor != null) editor = null;

        if (cropView != null) {
            cropView.clearCallback();
            cropView.stop();
            cropView.recycle();
            cropView = null;
        }

        if (player != null) {
            player.recycle();
            player = null;
        }

        if (previewContainer != null) {
            ViewUtils.releaseViews(previewContainer);
            previewContainer = null;
        }

        // remove Demo images
        deleteDemoImages();
    }

    @Override
    protected void onPause() {
        onPauseExtra();
        super.onPause();
        stopPlayback();
        resumed = false;
        // The running load task is cancelled with interrupt and the flag is cleared so a later
        // source change or resume can start a new one.
        if (loading && loadTask != null) {
            loadTask.cancel(true);
            loading = false;
        }

        // The crop view is stopped and dropped here, so onResume skips its refresh until a new one
        // is set.
        if (cropView != null) {
            cropView.stop();
            cropView = null;
        }

        if (player != null) {
            player.recycle();
            player = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
        // Secondary progress mirrors the primary, and the editor is updated only when the value
        // differs from its current alpha, so a value set by syncSeekBar does not write the same
        // alpha back.
        seekBar.setSecondaryProgress(seekBar.getProgress());
        final int result = seekBar.getProgress() + 0;
        if (editor != null && result != editor.getFgAlpha()) {
            editor.setFgAlpha(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeExtra();

        if (cropView != null && editor.isLoaded()) {
            onRectChanged(null);
        }

        resumed = true;

        // Repeated registration is prevented by the null check in registerReceivers.
        registerReceivers();

        showActionBar();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Repeats the onProgressChanged update when the drag ends.
        seekBar.setSecondaryProgress(seekBar.getProgress());
        final int result = seekBar.getProgress() + 0;
        if (editor != null && result != editor.getFgAlpha()) {
            editor.setFgAlpha(result);
        }
    }
}
