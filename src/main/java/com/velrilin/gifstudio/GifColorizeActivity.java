/*
 * Lets the user pick a colour over a GIF preview and, once a file name is confirmed, sends the
 * settings to GifMakerService as a TRANSPARENT project. Results come back through
 * onMessageReceived, and a GifStatusReceiver is registered for six service and refresh actions.
 * The GifSource settings live in a FragmentHelper under GIF_COLORIZE_STATE so they outlive
 * re-creation; initGifState builds them from the launching intent on a first attach and otherwise
 * reuses them. The ColorPickerView is built lazily once the canvas has a non-zero size, dropped in
 * onPause, and rebuilt by refreshColorView. A seek bar maps progress 0..50 onto a transition range
 * of 40..90.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.callback.MessageCallback;
import com.velrilin.gifstudio.callback.WeakMessageHandler;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.data.TransitionMode;
import com.velrilin.gifstudio.gui.ColorPickerView;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.FileSelectionCallback;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;

public class GifColorizeActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        MessageCallback, FileSelectionCallback {

    protected final FragmentHelper fragmentHelper = new FragmentHelper(getSupportFragmentManager(),
            "GifColorizeActivity");
    RelativeLayout canvasContainer;
    ViewGroup previewContainer;
    PreviewDrawable animationPlayer;
    ProgressBar progressBar;
    boolean resumed = false;
    ColorPickerView colorizeView = null;
    int selectedColor = Color.WHITE;
    GifSource colorizeSettings = null;
    public Handler serviceHandler = null;
    boolean barVisible = true;
    float dragX = 0;
    float dragY = 0;
    boolean isDragging = false;
    TouchMode gestureMode = TouchMode.NONE;
    long startTime = -1;
    View.OnTouchListener canvasTouchListener = new ColorizeTouchListener(this);
    private BDBannerAd bannerAd;
    private SeekBar seekBar;
    private int viewWidth;
    private int viewHeight;
    private TextView headerView = null;
    private ActionBar actionBar = null;
    private int actionBarHeight = 0;
    /**
     * This is the delay in milliseconds before the ColorizeResetRunnable posted on each resume
     * runs.
     */
    private int hideDelayMs = 3000;
    private Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
    private Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
    private GifStatusReceiver resultReceiver = null;
    /**
     * These are the bounds of the transition range: the seek bar's max is their difference, 50,
     * and its progress is the range minus minOffset.
     */
    private int minOffset = 40;
    private int maxOffset = 90;
    private boolean showBannerAd = true;

    public static Intent createIntent(Context context, final String path) {
        Intent intent = null;

        File image = new File(path);
        if (image != null && image.exists() && image.isFile()) {
            Uri uri = Uri.fromFile(new File(path));
            intent = new Intent("com.velrilin.gifstudio.action.COLORIZE");
            intent.setClass(context, GifColorizeActivity.class);
            intent.setDataAndType(uri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * The picker is built once per colorizeView lifetime. Later calls clear the container and
     * re-add the same view, so it never appears twice.
     */
    private void initColorView(float offsetX, float offsetY) {
        if (colorizeView == null) {
            colorizeView = new ColorPickerView(this, viewWidth, viewHeight, offsetX, offsetY);
        }

        if (canvasContainer != null) {
            canvasContainer.removeAllViews();
            canvasContainer.addView(colorizeView);
        }
    }

    /**
     * Posts a GifColorizeViewRunnable to the UI thread whatever source type is passed.
     */
    private void refreshOnUiThread(final int srcType) {
        runOnUiThread(new GifColorizeViewRunnable(this));

    }

    void setHeaderColor(int color) {
        if (headerView != null)
            headerView.setBackgroundColor(color);
    }

    /**
     * The colour is always stored, but the picker is redrawn only when settings exist and setIndex
     * returns true.
     */
    final void setSelectedColor(int color) {
        selectedColor = color;
        if (colorizeSettings != null) {
            if (colorizeView != null && colorizeView.setIndex(color))
                colorizeView.invalidate();
        }
    }

    private void stopAnimation() {
        if (animationPlayer != null)
            animationPlayer.stop();
    }

    private void registerReceivers() {
        // One receiver instance serves all six filters. The null check stops the second call that
        // onResume makes after initGifState from registering it again.
        if (resultReceiver == null) {
            resultReceiver = new GifStatusReceiver(this);
            IntentFilter filter = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_task_done");
            IntentFilter errorFilter = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_error");
            IntentFilter frameCountFilter = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images");
            IntentFilter progressFilter = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress");
            IntentFilter frameFilter = new IntentFilter("com.velrilin.gifstudio.frame_update");
            IntentFilter dataRefreshFilter = new IntentFilter("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
            // registers a listener for when the GifMaker has completed its task
            registerReceiver(resultReceiver, filter);
            // registers a listener for when the GifMaker has error
            registerReceiver(resultReceiver, errorFilter);
            // registers a listener for when the GifMaker has retrieved the images
            registerReceiver(resultReceiver, frameCountFilter);
            // registers a listener for the service to signal its progress
            registerReceiver(resultReceiver, progressFilter);
            // registers a listener for frame updates
            registerReceiver(resultReceiver, frameFilter);
            // registers a listener for refreshed data
            registerReceiver(resultReceiver,dataRefreshFilter);
        }
    }

    private void unregisterReceivers() {

        // A single unregisterReceiver call removes the receiver from all six filters. Any
        // exception is ignored, and the field is cleared so registerReceivers can register again.
        if (resultReceiver != null) {
            try {
                unregisterReceiver(resultReceiver);
            } catch (Exception e) {

            }
            resultReceiver = null;
        }
    }

    /**
     * Returns true at once when the picker exists. Otherwise, if either stored dimension is 0, it
     * reads the canvas size and builds the picker centred: a 720 x 1080 canvas gives offsets 360
     * and 540. A 0 width or height leaves the picker unbuilt and returns false.
     */
    private boolean ensureColorView() {
        boolean ready = true;

        if (colorizeView == null) {
            if ((viewWidth == 0 || viewHeight == 0) && canvasContainer != null) {
                viewWidth = canvasContainer.getWidth();
                viewHeight = canvasContainer.getHeight();
            }
            if (viewWidth != 0 && viewHeight != 0) {
                initColorView(viewWidth / 2, viewHeight / 2);
            } else {
                ready = false;
            }
        }

        return ready;
    }

    final void refreshColorView() {
        // Nothing happens while the canvas has no size yet; once the picker exists, it is
        // activated if needed and redrawn.
        if (ensureColorView()) {
            if (!colorizeView.isActive()) {
                colorizeView.setActive(true);
            }
            colorizeView.invalidate();
        }
    }

    private void loadSettings() {
        // Restores barVisible from the extras saved by toggleBar or initGifState. The frame
        // runnable goes on the calling thread's Handler, so it runs after the current message
        // finishes.
        if (colorizeSettings != null) {
            barVisible = colorizeSettings.getExtras().getBoolean("extra_showbar");
            new Handler().post(new ColorizeFrameRunnable(this));
        }
    }

    /**
     * Falls back to R.dimen.action_bar_height when the theme has no actionBarSize or it resolves
     * to 0 px.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();
        TypedValue typedValue = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,
                    getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        }
        // an empty view reserves the height of the action bar
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.actionbar_dummy);
        if (toolbar != null) {
            // Clearing first keeps repeated calls from stacking spacer views.
            toolbar.removeAllViews();
            View v = new View(this);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, actionBarHeight);
            v.setLayoutParams(params);
            toolbar.addView(v);
        }
    }

    private void showActionBar() {
        if (actionBar != null)
            actionBar.show();
    }

    private void hideActionBar() {
        if (actionBar != null)
            actionBar.hide();
    }

    private void scheduleHideBar() {
        // A fresh Handler on the calling thread is used, so each resume queues one more run 3000
        // ms later.
        new Handler().postDelayed(new ColorizeResetRunnable(this), hideDelayMs);
    }

    private void setupBannerAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerLayout);
        if (adContainer != null) {
            // Without a bannerLayout view, nothing happens; when banners are off, the container is
            // emptied and the reference dropped.
            if (showBannerAd) {
                bannerAd = new BDBannerAd(
                        this,
                        "YOUR_BAIDU_APP_ID",
                        "YOUR_COLORIZE_AD_PLACE_ID");

                if (bannerAd != null)
                    adContainer.addView(bannerAd);
            } else {
                adContainer.removeAllViews();
                bannerAd = null;
            }
        }
    }

    private void prepareResume() {
    }

    private void releasePause() {
    }

    @Override
    public int parseMessageId(Message message) {
        return GifMakerService.getRequestCode(message);
    }

    protected void initGifState() {
        // On a first attach, the settings are built with the default file and Custom transition,
        // then the intent picks the GIF. A missing GIF_SOURCE counts as SRC_GIF, and a GIF_PATH
        // extra wins over the data Uri. Any other source type keeps the defaults.
        if (fragmentHelper.attach()) {
            colorizeSettings = GifSource.create(getApplicationContext(), getSupportFragmentManager());
            colorizeSettings.loadDefaultFile();
            colorizeSettings.setTransitionMode(TransitionMode.Custom);

            Intent intent = getIntent();
            int srcType = intent.getIntExtra("GIF_SOURCE", SourceType.SRC_GIF.ordinal());
            if (srcType == SourceType.SRC_GIF.ordinal()) {
                String path = intent.getStringExtra("GIF_PATH");
                if (path != null) {
                    colorizeSettings.setSourceType(srcType);
                    colorizeSettings.setGifPath(path);
                } else {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        colorizeSettings.setSourceType(srcType);
                        colorizeSettings.setGifUri(uri);
                    }
                }
            }
            refreshOnUiThread(colorizeSettings.getSourceType());

            fragmentHelper.put("GIF_COLORIZE_STATE", colorizeSettings);
            // The current barVisible is written into the stored object's extras, so loadSettings
            // can read it back on later calls.
            colorizeSettings.getExtras().putBoolean("extra_showbar", barVisible);
        } else {
            // registers the GifMaker status listeners
            registerReceivers();
            colorizeSettings = (GifSource) fragmentHelper.get("GIF_COLORIZE_STATE");
            // If no stored settings are found, fresh defaults are built and stored, and
            // loadSettings is skipped.
            if (colorizeSettings == null) {
                colorizeSettings = GifSource.create(getApplicationContext(),
                        getSupportFragmentManager());
                colorizeSettings.loadDefaultFile();
                colorizeSettings.setTransitionMode(TransitionMode.Custom);
                fragmentHelper.put("GIF_COLORIZE_STATE", colorizeSettings);
            } else {
                colorizeSettings.loadDefaultFile();
                // For image sources, a player that is not running is stopped and the view
                // refreshed. For other sources, a stopped player is restarted, and the view is
                // refreshed only when there is no player or it is already running.
                if (colorizeSettings.getSourceType() == SourceType.SRC_IMAGES.ordinal()) {
                    if (animationPlayer != null && !animationPlayer.isRunning())
                        animationPlayer.stop();
                    refreshOnUiThread(colorizeSettings.getSourceType());
                } else if (animationPlayer != null && !animationPlayer.isRunning())
                    animationPlayer.start();
                else
                    refreshOnUiThread(colorizeSettings.getSourceType());
                loadSettings();
            }
        }
    }

    @Override
    public void onMessageReceived(int messageId, int resultCode, Bundle data) {
        // Any result code other than RESULT_OK is handled as a failure.
        if (resultCode == Activity.RESULT_OK) {
            onGifMade(data);
        } else {
            onGifFailed(data);
        }
    }

    public void onGifMade(Bundle result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The progress bar is hidden first. The detail share screen opens only when the path
        // reported by the service names an existing regular file.
        String path = GifMakerService.getImagePath(result);
        File image = new File(path);
        Uri uri;
        if (image != null && image.exists() && image.isFile()) {
            uri = Uri.fromFile(image);
            Intent intent = GifDetailActivity.createShareIntent(getApplicationContext(), uri);
            startActivity(intent);
        }
    }

    @Override
    public void onFileSelected(String path, String filename) {
        // The chosen name and folder are stored in the settings that buildServiceIntent later
        // passes to GifMakerService.
        colorizeSettings.setFileName(filename);
        colorizeSettings.setFilePath(path);
    }

    public void setActionBarShown(boolean shown) {
        if (shown)
            showActionBar();
        else
            hideActionBar();
    }

    public void actionRemoveSetting(View v) {
        // Seek bar progress 0 maps to the minimum range of 40, and the range is reset only when
        // the seek bar exists. The picker, the stored colour and the header all become
        // transparent.
        if (colorizeSettings != null) {
            if (seekBar != null) {
                seekBar.setProgress(0);
                colorizeSettings.setTransitionRange(minOffset);
            }
            if (colorizeView != null) {
                colorizeView.setColor(Color.TRANSPARENT);
            }
            colorizeSettings.setTransitionColor(Color.TRANSPARENT);
            setHeaderColor(Color.TRANSPARENT);
        }
    }

    public void actionSaveGif(View v) {
        // The toast is shown when the album folder can't be ensured, and the name dialog opens
        // with the current path and name in both cases.
        if (!FileUtils.ensureAlbumDir()) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG).show();
        }
        FileNameDialog dialog = FileNameDialog.newInstance(this, colorizeSettings.getFilePath(),
                colorizeSettings.getFileName());
        dialog.show(getSupportFragmentManager(), "Save Gif");
    }

    @Override
    public void onConfirmed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        Thread hideBar = new Thread(new ColorizeLoadWaiter(this));
        hideBar.start();

        // add a tally to application rater
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("app_rater", 0);
        SharedPreferences.Editor editor = preferences.edit();
        long launch_count = preferences.getLong("usage_count", 0);
        launch_count++;
        editor.putLong("usage_count", launch_count);

        // Apply changes
        editor.apply();
    }

    public void onGifFailed(Bundle result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void startGifMaker() {
        // The preview is stopped before the service starts, and a null intent starts nothing.
        stopAnimation();
        Intent gifIntent = buildServiceIntent();
        if (gifIntent != null) {
            startService(gifIntent);
        }
    }

    public Intent buildServiceIntent() {
        // The target size is copied into the output size before the intent is built.
        // serviceHandler, set in onCreate, goes to the service alongside the settings.
        int previewWidth = colorizeSettings.getTargetWidth();
        int previewHeight = colorizeSettings.getTargetHeight();
        colorizeSettings.setSize(previewWidth, previewHeight);
        return GifMakerService.createIntent(this, ProjectType.TRANSPARENT.ordinal(),
                colorizeSettings, serviceHandler);
    }

    public void toggleBar() {
        // The flag is saved into the settings' extras so that loadSettings restores the same
        // visibility after re-creation.
        barVisible = !barVisible;
        setActionBarShown(barVisible);
        if (colorizeSettings != null) {
            colorizeSettings.getExtras().putBoolean("extra_showbar", barVisible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a picked file sets the output file name and folder
        if (requestCode == 106
                && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A Uri that can't be resolved to a File leaves the name and folder unchanged.
            File path = UriUtils.getFileFromUri(getApplicationContext(), uri);
            if (path != null && colorizeSettings != null) {
                colorizeSettings.setFileName(path.getName());
                colorizeSettings.setFilePath(path.getParent());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Stores the preview container's current size, even 0, which ensureColorView checks before
        // building the picker.
        if (previewContainer != null) {
            viewWidth = previewContainer.getWidth();
            viewHeight = previewContainer.getHeight();

            if (colorizeSettings != null && viewWidth > 0 && viewHeight > 0) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_colorization);

        // Runs after setContentView, because it looks up R.id.bannerLayout.
        setupBannerAd();

        // This must run before the seek bar setup below, which reads the transition range from
        // colorizeSettings.
        initGifState();

        progressBar = (ProgressBar) findViewById(R.id.progress_transparent_total);

        canvasContainer = (RelativeLayout) findViewById(R.id.overlay_frame);
        canvasContainer.setOnTouchListener(canvasTouchListener);

        seekBar = (SeekBar) findViewById(R.id.seekbar_color_range);
        // The max is 90 - 40 = 50, so a stored range of 65 starts the bar at 25.
        seekBar.setMax(maxOffset - minOffset);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(colorizeSettings.getTransitionRange() - minOffset);
        seekBar.clearFocus();

        headerView = (TextView) findViewById(R.id.trans_color);

        setupActionBar();

        // serviceHandler is set here and later passed to GifMakerService by buildServiceIntent.
        serviceHandler = new WeakMessageHandler(this);

        // Posted, so GifColorizeRefreshRunnable runs after onCreate has returned.
        new Handler().post(new GifColorizeRefreshRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receivers, then drops the picker and settings references held by this
        // activity.
        unregisterReceivers();
        if (colorizeView != null)
            colorizeView = null;

        colorizeSettings = null;
    }

    @Override
    public void onPause() {

        releasePause();

        super.onPause();

        // Dropping the picker makes the next refreshColorView rebuild it from the canvas size read
        // at that time.
        if (colorizeView != null)
            colorizeView = null;

        // stop animation
        stopAnimation();

        resumed = false;

        // The preview container is looked up here. Its views and the player reference are cleared,
        // so the next initGifState finds no player.
        if (previewContainer == null)
            previewContainer = (ViewGroup) findViewById(R.id.gif_preview_container);

        previewContainer.removeAllViews();

        if (animationPlayer != null)
            animationPlayer = null;
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean any) {

    }

    @Override
    public void onResume() {
        super.onResume();
        prepareResume();

        // initGifState runs again here after onCreate's call, and the null check in
        // registerReceivers keeps this second registration from duplicating the receiver.
        initGifState();

        resumed = true;

        // registers the GifMaker status listeners
        registerReceivers();

        refreshColorView();

        scheduleHideBar();
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        // The range is committed only when tracking stops. For example, progress 25 gives 65, and
        // the setting is written only if it differs; secondary progress marks the committed
        // position.
        sb.setSecondaryProgress(sb.getProgress());
        int newProgress = sb.getProgress() + minOffset;
        if (newProgress != colorizeSettings.getTransitionRange()) {
            colorizeSettings.setTransitionRange(newProgress);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // previewContainer is assigned only in onPause, so nothing happens before the first pause.
        // With a non-zero size, the settings are fitted to the container, the player follows the
        // new target size, and the picker is refreshed.
        if (previewContainer != null) {
            viewWidth = previewContainer.getWidth();
            viewHeight = previewContainer.getHeight();

            if (colorizeSettings != null && viewWidth > 0 && viewHeight > 0) {
                colorizeSettings.fitSizeTo(viewWidth, viewHeight);
                if (animationPlayer != null)
                    animationPlayer.setPreferredSize(colorizeSettings.getTargetWidth(),
                            colorizeSettings.getTargetHeight());
                refreshColorView();
            }
        }
    }
}
