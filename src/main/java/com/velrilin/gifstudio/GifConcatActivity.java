/*
 * Lets the user pick two GIFs into slots 0 and 1, choose a start and end frame for each, and set a
 * target width and height before asking GifMakerService to join them. All working data lives in
 * one RangedSource, which is kept in a FragmentHelper under "IMAGE_OPS_STATE" so it outlives
 * recreation; restoreState runs in both onCreate and onResume and either builds it fresh or reuses
 * it. Loading goes loadPath or loadUri, then loadFile, which checks the GIF and starts a
 * GifConcatReadyTask for the slot. Saving goes from the file-name dialog through onFileSelected
 * and onConfirmed, and results come back through a broadcast receiver and the message handler into
 * onMessageReceived.
 */
package com.velrilin.gifstudio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.aplayer.BaseGifView;
import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.callback.MessageCallback;
import com.velrilin.gifstudio.callback.WeakMessageHandler;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.RangedSource;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.FileSelectionCallback;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the two size seek bars, as the MessageCallback that receives service
 * replies, and as the FileSelectionCallback that receives the output name from the save dialog.
 */
public class GifConcatActivity extends AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, MessageCallback, FileSelectionCallback {
    /**
     * Stopped and dropped in onPause and onDestroy, and also in the reattach branch of
     * restoreState when a range was already applied.
     */
    BaseGifView gifPlayer;
    /**
     * Its running state decides what togglePlayback does; onPause stops it and drops it, while
     * onDestroy recycles it.
     */
    PreviewDrawable gifSequence;
    private ImageButton playButton;
    private SeekBar widthSeekBar, heightSeekBar;
    Spinner startSpinner, endSpinner;
    EditText widthEdit, heightEdit;
    private RadioButton gifOneRadio, gifTwoRadio;
    private RadioGroup gifRadioGroup;
    /**
     * Built during field initialisation; restoreState uses attach() to tell a fresh start from a
     * reattach to stored state.
     */
    protected final FragmentHelper stateStore = new FragmentHelper(getSupportFragmentManager(), "GifConcatActivity");
    /**
     * Holds both sources, their frame ranges, the target size, the output name and path, and an
     * extras bundle; it is null again after onDestroy.
     */
    RangedSource imageOpsState = null;
    boolean isResumed = false;
    GestureDetectorCompat mDetector;

    ViewGroup previewContainer;
    private ViewGroup controlsContainer = null, sizeControlsContainer = null;
    /**
     * Refers to the most recent task launched by loadFile; onPause cancels it only while
     * isConcatRunning is set.
     */
    private GifConcatReadyTask concatTask = null;
    /**
     * Volatile so that a value written on one thread is seen by readers on another thread.
     */
    volatile boolean isConcatRunning = false;
    private ProgressDialog progressDialog = null;
    ProgressBar progressBar;

    /**
     * Returns null unless gifPath names an existing regular file, so callers must check the
     * result. restoreState reads both extras and loads the path into slot 0.
     */
    public static Intent createIntent(Context context, String gifPath) {
        Intent intent = null;
        File f = new File(gifPath);
        if (f != null && f.exists() && f.isFile()) {
            intent = new Intent();
            intent.setClass(context, GifConcatActivity.class);
            intent.putExtra("CONCAT_GIF_SOURCE", SourceType.SRC_GIF.ordinal());
            intent.putExtra("CONCAT_GIF_PATH", gifPath);
        }
        return intent;
    }


    /**
     * Safe to call from any thread, because runOnUiThread moves the ConcatPreviewUpdater onto the
     * UI thread and runs it at once if already there.
     */
    private void refreshOnUi(int slot) {
        runOnUiThread(new ConcatPreviewUpdater(this, slot));
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. DelayedSeekRunnable runs only after the current message has finished.
     */
    void postRefresh(int slot) {
        Handler h = new Handler();
        h.post(new DelayedSeekRunnable(this, slot));
    }

    /**
     * Does nothing unless the radio group, the state and the slot's source are all ready. The
     * radio button follows getActiveSource() after the selection: 0 checks the first button and
     * any other value checks the second, while the spinners are rebuilt for the requested slot in
     * both branches.
     */
    final void updateSlot(int slot) {
        if (gifRadioGroup != null && imageOpsState != null && imageOpsState.isSourceReady(slot)) {
            imageOpsState.selectSource(slot);
            int key = imageOpsState.getActiveSource();
            if (key == 0) {
                refreshSpinners(slot);
                gifRadioGroup.check(R.id.radio_sel_gif1);
            } else {
                refreshSpinners(slot);
                gifRadioGroup.check(R.id.radio_sel_gif2);
            }
        }


    }

    /**
     * Each spinner gets its own adapter over a separate getSourceFrameNames result, and each
     * listener is bound to the slot, so a selection changes only that slot's range. The stored
     * start and end indexes are applied after the adapters are installed because they index into
     * those lists.
     */
    private synchronized void refreshSpinners(int slot) {

        if (imageOpsState.isSourceReady(slot)) {

            ArrayList frames = imageOpsState.getSourceFrameNames(slot);
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_narrow, frames);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_narrow);
            startSpinner.setAdapter(adapter);
            startSpinner.setOnItemSelectedListener(new ConcatStartSpinnerListener(this, slot));

            frames = imageOpsState.getSourceFrameNames(slot);
            adapter = new ArrayAdapter(this, R.layout.spinner_item_narrow, frames);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_narrow);
            endSpinner.setAdapter(adapter);
            endSpinner.setOnItemSelectedListener(new ConcatEndSpinnerListener(this, slot));

            startSpinner.setSelection(imageOpsState.getSourceRangeStart(slot));
            endSpinner.setSelection(imageOpsState.getSourceRangeEnd(slot));

            // Looked up again because this method can run before initViews has stored the field;
            // invalidate forces a redraw with the new adapters.
            controlsContainer = (ViewGroup) findViewById(R.id.frame_control);
            if (controlsContainer != null) {
                controlsContainer.invalidate();
            }
        }
    }

    /////////////////////Initialization
    private Intent createGetContentIntent() {
        // Implicitly allow the user to select a particular kind of data
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The MIME data type filter
        intent.setType("image/gif");

        // Verify that the intent will resolve to an activity
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        // Both checks must pass. A null result makes selectGif do nothing, so no picker opens when
        // no app handles GIF content.
        if (activities.size() > 0 && intent.resolveActivity(getPackageManager()) != null) {
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Must run after setContentView and before restoreState, since resetControls and
     * refreshSpinners in restoreState use the views found here.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_total);
        startSpinner = (Spinner) findViewById(R.id.start_spinner);
        endSpinner = (Spinner) findViewById(R.id.stop_spinner);
        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_width);
        widthSeekBar.setOnSeekBarChangeListener(this);
        // The bar's id is replaced by seek_start (and the height bar's by seek_end below);
        // onStopTrackingTouch tells the bars apart by these ids, so findViewById with the layout
        // ids no longer finds them after this.
        widthSeekBar.setId(R.id.seek_start);
        widthSeekBar.clearFocus();
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_height);
        heightSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar.setId(R.id.seek_end);
        heightSeekBar.clearFocus();
        gifOneRadio = (RadioButton) findViewById(R.id.radio_sel_gif1);
        gifOneRadio.setOnCheckedChangeListener(new ConcatGifOneListener(this));
        gifTwoRadio = (RadioButton) findViewById(R.id.radio_sel_gif2);
        gifTwoRadio.setOnCheckedChangeListener(new GifTwoCheckedListener(this));
        gifRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_gifs);
        playButton = (ImageButton) findViewById(R.id.cycle_play_pause);
        playButton.setOnClickListener(new GifConcatClickListener(this));
        widthEdit = (EditText) findViewById(R.id.text_image_width);
        // On Lollipop and later the existing background is tinted; on earlier versions it is
        // replaced by a solid color.
        if (ViewUtils.hasLollipop()) {
            widthEdit.getBackground().setColorFilter(
                    getResources().getColor(R.color.disabled_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            widthEdit.setBackgroundColor(getResources().getColor(R.color.edit_border_blue));
        }
        heightEdit = (EditText) findViewById(R.id.text_image_height);
        if (ViewUtils.hasLollipop()) {
            heightEdit.getBackground().setColorFilter(
                    getResources().getColor(R.color.disabled_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            heightEdit.setBackgroundColor(getResources().getColor(R.color.edit_border_blue));
        }
        widthEdit.setOnEditorActionListener(new SizeEditorActionListener(this));
        heightEdit.setOnEditorActionListener(new DurationEditorActionListener(this));
        controlsContainer = (ViewGroup) findViewById(R.id.frame_control);
        sizeControlsContainer = (ViewGroup) findViewById(R.id.size_contol);
        // fadeIn and fadeOut are created where they are declared, so they already exist here; the
        // 200 ms duration is used by both showBars and hideBars.
        fadeIn.setDuration(200);
        fadeOut.setDuration(200);

        // Touches on main_container go through GestureTouchListener to this detector, which
        // reports gestures to TapGestureListener.
        mDetector = new GestureDetectorCompat(this, new TapGestureListener(this));
        ViewGroup g = (ViewGroup) findViewById(R.id.main_container);
        g.setOnTouchListener(new GestureTouchListener(this));

        setupActionBar();
    }

    /**
     * Requires imageOpsState to be set. Empty adapters clear both spinners before a source is
     * loaded again.
     */
    private void resetControls() {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_narrow, new String[0]);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_narrow);
        startSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter(this, R.layout.spinner_item_narrow, new String[0]);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_narrow);
        endSpinner.setAdapter(adapter);

        if (widthSeekBar != null && heightSeekBar != null) {
            // The width bar spans getDisplayWidth() - getMinScale(). The height bar spans
            // getMaxScale() - getMinScaleLimit().
            widthSeekBar.setMax(imageOpsState.getDisplayWidth() - imageOpsState.getMinScale());
            // With getMinScale() at 10 and a target width of 50, the progress becomes 40.
            widthSeekBar.setProgress(imageOpsState.getTargetWidth() - imageOpsState.getMinScale());
            widthSeekBar.clearFocus();
            heightSeekBar.setMax(imageOpsState.getMaxScale() - imageOpsState.getMinScaleLimit());
            heightSeekBar.clearFocus();
            heightSeekBar.setProgress(imageOpsState.getTargetHeight() - imageOpsState.getMinScaleLimit());
        }
        if (widthEdit != null) {
            // The edit fields show absolute sizes, not bar offsets.
            widthEdit.setText("" + imageOpsState.getTargetWidth());
        }
        if (heightEdit != null) {
            heightEdit.setText("" + imageOpsState.getTargetHeight());
        }
    }

    /**
     * Pushes the state's target width and height back into the bars and edit fields so that every
     * control shows the same value after a change.
     */
    final void syncControls() {
        if (imageOpsState != null) {
            if (widthSeekBar != null && heightSeekBar != null) {
                widthSeekBar.setMax(imageOpsState.getDisplayWidth() - imageOpsState.getMinScale());
                // The raw target is written here; the checks below then compare it in offset form
                // and correct it.
                widthSeekBar.setProgress(imageOpsState.getTargetWidth());
                widthSeekBar.clearFocus();
                heightSeekBar.setMax(imageOpsState.getMaxScale() - imageOpsState.getMinScaleLimit());
                heightSeekBar.clearFocus();
                heightSeekBar.setProgress(imageOpsState.getTargetHeight());
            }


            if (widthSeekBar != null) {
                // Trace: with getMinScale() at 10 and a target of 50, the progress of 50 set above
                // gives 60, which differs from 50, so the progress is reset to 40.
                int val = widthSeekBar.getProgress() + imageOpsState.getMinScale();
                if (val != imageOpsState.getTargetWidth()) {
                    widthSeekBar.setProgress(imageOpsState.getTargetWidth() - imageOpsState.getMinScale());
                }
            }


            if (heightSeekBar != null) {
                // Uses the same offset rule as the width bar, with getMinScaleLimit() as the
                // minimum.
                int val = heightSeekBar.getProgress() + imageOpsState.getMinScaleLimit();
                if (val != imageOpsState.getTargetHeight()) {
                    heightSeekBar.setProgress(imageOpsState.getTargetHeight() - imageOpsState.getMinScaleLimit());
                }
            }


            if (widthEdit != null) {
                int localValue = imageOpsState.getTargetWidth();
                // If the text does not parse, localValue keeps the target, so the text is left
                // alone. If the text is "70" and the target is 50, it is rewritten to "50".
                try {
                    localValue = Integer.parseInt(widthEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (localValue != imageOpsState.getTargetWidth()) {
                    widthEdit.setText("" + imageOpsState.getTargetWidth());
                }
            }
            if (heightEdit != null) {
                int localValue = imageOpsState.getTargetHeight();
                try {
                    localValue = Integer.parseInt(heightEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (localValue != imageOpsState.getTargetHeight()) {
                    heightEdit.setText("" + imageOpsState.getTargetHeight());
                }
            }

        }
    }

    /**
     * When playback resumes, the width bar's release handler runs again so its current position
     * is applied.
     */
    final void togglePlayback() {
        // The play button's icon shows the action available next: play while paused, pause while
        // playing.
        if (gifSequence.isRunning()) {
            stopGif();
            Toast.makeText(this, getString(R.string.status_paused), Toast.LENGTH_SHORT)
                 .show();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            gifSequence.start();
            Toast.makeText(this, getString(R.string.status_playing), Toast.LENGTH_SHORT)
                 .show();
            playButton.setImageResource(R.drawable.ic_pause);
            if (widthSeekBar != null) {
                onStopTrackingTouch(widthSeekBar);
            }
        }
    }

    /**
     * Non-null exactly while registered, which keeps registerReceivers from registering twice.
     */
    private GifConcatReceiver resultReceiver = null;

    /**
     * One receiver handles seven actions. This is called from both restoreState's reattach branch
     * and onResume, and the null check makes the second call do nothing.
     */
    private void registerReceivers() {
        if (resultReceiver == null) {
            resultReceiver = new GifConcatReceiver(this);
            IntentFilter filter = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_task_done");
            IntentFilter filterError = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_error");
            IntentFilter filterProgress = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images");
            IntentFilter progressUpdate = new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress");
            IntentFilter targetResize = new IntentFilter("com.velrilin.gifstudio.target_imagesize_changed");
            IntentFilter filterFrames = new IntentFilter("com.velrilin.gifstudio.frame_update");
            IntentFilter filterRefreshed = new IntentFilter("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
            registerReceiver(resultReceiver, filter);
            registerReceiver(resultReceiver, filterError);
            registerReceiver(resultReceiver, filterProgress);
            registerReceiver(resultReceiver, progressUpdate);
            registerReceiver(resultReceiver, targetResize);
            registerReceiver(resultReceiver, filterFrames);
            registerReceiver(resultReceiver, filterRefreshed);
        }
    }

    /**
     * A single unregisterReceiver call removes every filter. Exceptions, such as the receiver not
     * being registered, are ignored, and the field is cleared in finally so a later registration
     * can happen.
     */
    private void unregisterReceivers() {
        if (resultReceiver != null) {
            try {
                unregisterReceiver(resultReceiver);
            } catch (Exception e) {}
            finally {
                resultReceiver = null;
            }
        }
    }

    private ActionBar actionBar = null;
    /**
     * Saved into the state's extras under "extra_showbar" so that restoreBarState can read it back
     * after recreation.
     */
    boolean isBarShown = true;
    private int actionBarHeight = 0;
    /**
     * Delay in milliseconds before scheduleBarHide's runnable runs.
     */
    private int barHideDelay = 3000;
    private Animation fadeIn = new AlphaAnimation(0f, 1f);
    private Animation fadeOut = new AlphaAnimation(1f, 0f);

    /**
     * Takes the height from the theme's actionBarSize; if it cannot be resolved or resolves to 0,
     * the action_bar_height dimension is used. A placeholder of that height is then put into
     * actionbar_dummy, replacing any earlier child.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                                                                                .getDisplayMetrics());
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.actionbar_dummy);
        if (layout != null) {
            layout.removeAllViews();
            View actionBarPlaceHolder = new View(this);
            actionBarPlaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                               actionBarHeight));
            layout.addView(actionBarPlaceHolder);
        }
    }

    /**
     * clearAnimation replaces any running fade. Visibility is set after starting the animation, so
     * the fade plays while the views end INVISIBLE and keep their layout space.
     */
    private void hideBars() {
        fadeOut.reset();
        if (controlsContainer != null) {
            controlsContainer.clearAnimation();
            controlsContainer.startAnimation(fadeOut);
            controlsContainer.setVisibility(View.INVISIBLE);
        }
        if (sizeControlsContainer != null) {
            sizeControlsContainer.clearAnimation();
            sizeControlsContainer.startAnimation(fadeOut);
            sizeControlsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors hideBars, with the views ending VISIBLE.
     */
    private void showBars() {
        fadeIn.reset();
        if (controlsContainer != null) {
            controlsContainer.clearAnimation();
            controlsContainer.startAnimation(fadeIn);
            controlsContainer.setVisibility(View.VISIBLE);
        }
        if (sizeControlsContainer != null) {
            sizeControlsContainer.clearAnimation();
            sizeControlsContainer.startAnimation(fadeIn);
            sizeControlsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the saved visibility and posts ConcatFrameRunnable, so it runs after the current
     * message such as the rest of onCreate or onResume.
     */
    private void restoreBarState() {
        if (imageOpsState != null) {
            isBarShown = imageOpsState.getExtras().getBoolean("extra_showbar");
            Handler h = new Handler();
            h.post(new ConcatFrameRunnable(this));
        }
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    final void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Each call posts a new ConcatResetRunnable after barHideDelay (3000 ms); earlier posts are
     * not removed, so repeated calls queue several.
     */
    private void scheduleBarHide() {
        Handler h = new Handler();
        h.postDelayed(new ConcatResetRunnable(this), barHideDelay);
    }


    private BDBannerAd bannerAd;
    private boolean isBannerEnabled = true;

    /**
     * Acts only when bannerLayout exists in the layout; isBannerEnabled chooses between adding a
     * new banner view and clearing the layout.
     */
    private void setupBannerAd() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.bannerLayout);
        if (layout != null) {
            if (isBannerEnabled) {
                // Step 1. 创建BannerView
                bannerAd = new BDBannerAd(this, "YOUR_BAIDU_APP_ID", "YOUR_BAIDU_AD_PLACE_ID");
                if (bannerAd != null) {
// Step 2. 展示Banner广告
                    layout.addView(bannerAd);
                }
            } else {
                layout.removeAllViews();
                bannerAd = null;
            }
        }
    }

    //////////////////////ON ACTIVE STATE//////////////////////
    private void onResumeHook() {

    }

    private void onPauseHook() {

    }

    /**
     * Delegates to GifMakerService.getRequestCode to pull the request code out of the service's
     * Message.
     */
    @Override
    public int parseMessageId(Message msg) {
        return GifMakerService.getRequestCode(msg);
    }

    /////////////////////////////////////FILE OR STATE HANDLING///////////////////////////////////
    protected void restoreState() {
        // attach() returning true takes the fresh path, which builds new state from the launch
        // intent; otherwise the state already stored under "IMAGE_OPS_STATE" is reused.
        if (stateStore.attach()) {
            imageOpsState = RangedSource.create2(getApplicationContext(),
                                                 getSupportFragmentManager());
            imageOpsState.loadDefaultFile();
            Intent intent = getIntent();
            // Without the extra the source defaults to SRC_GIF, so a plain launch still runs the
            // chain below. An explicit path wins over the intent's data URI, and with neither the
            // GIF picker opens.
            int src = intent.getIntExtra("CONCAT_GIF_SOURCE", SourceType.SRC_GIF.ordinal());
            if (src == SourceType.SRC_GIF.ordinal()) {
                String imagePath = intent.getStringExtra("CONCAT_GIF_PATH");
                if (imagePath != null) {
                    loadPath(imagePath, 0);
                } else {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        loadUri(uri, 0);
                    } else {
                        selectGif(null);
                        refreshOnUi(imageOpsState.getSourceType());
                    }
                }
            }
            // Storing the state lets a later call to restoreState find it; the current bar
            // visibility is recorded alongside it.
            stateStore.put("IMAGE_OPS_STATE", imageOpsState);
            imageOpsState.getExtras().putBoolean("extra_showbar", isBarShown);

        } else {
            // The reattach path registers the receivers itself instead of relying on onResume.
            registerReceivers();
            imageOpsState = (RangedSource) stateStore.get("IMAGE_OPS_STATE");
            if (imageOpsState == null) {
                imageOpsState = RangedSource.create2(getApplicationContext(),
                                                     getSupportFragmentManager());
                stateStore.put("IMAGE_OPS_STATE", imageOpsState);
            } else {
                // When a range has been applied, the preview is torn down, the controls are
                // cleared, the state is reset, and its GIF path is loaded into slot 0 again.
                // Otherwise the default file is reloaded and the preview refreshed.
                if (imageOpsState.isRangeApplied()) {
                    if (gifPlayer != null) {
                        gifPlayer.stop();
                        gifPlayer = null;
                    }
                    if (previewContainer == null) {
                        previewContainer = (ViewGroup) findViewById(R.id.gif_preview);
                    }
                    previewContainer.removeAllViews();
                    resetControls();
                    imageOpsState.reset();
                    loadPath(imageOpsState.getGifPath(), 0);
                } else {
                    imageOpsState.loadDefaultFile();
                    refreshOnUi(imageOpsState.getSourceType());
                    // The refresh is not posted while a load task is marked as running.
                    if (!isConcatRunning) {
                        int key = imageOpsState.getActiveSource();
                        postRefresh(key);
                    }
                }
                restoreBarState();
            }
        }

    }

    @Override
    public void onMessageReceived(int requestCode, int resultCode, Bundle resultData) {
        // RESULT_OK goes to onResultOk; any other code goes to onResultFailed with the same
        // bundle.
        if (resultCode == RESULT_OK) {
            onResultOk(resultData);
        } else {
            onResultFailed(resultData);
        }
    }

    /**
     * A null URI is ignored. A URI that gives no file gives null, which loadFile also ignores.
     */
    public void loadUri(Uri uri, int slot) {
        if (uri != null) {
            File file = UriUtils.getFileFromUri(this.getApplicationContext(), uri);
            loadFile(file, slot);
        }
    }

    /**
     * Hides the progress bar, then opens the share screen from GifDetailActivity only if the
     * returned path names an existing regular file.
     */
    public void onResultOk(Bundle resultData) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        String path = GifMakerService.getImagePath(resultData);
        File f = new File(path);
        if (f != null && f.exists() && f.isFile()) {
            Uri uri = Uri.fromFile(f);
            Intent intent = GifDetailActivity.createShareIntent(this.getApplicationContext(), uri);
            startActivity(intent);
        }
    }

    /**
     * The GIF is checked by opening it with GifInfoExtractor and recycling it at once. On
     * IOException a toast appears and the slot keeps its old source. On success the file's URI
     * goes into the slot and a new GifConcatReadyTask starts, replacing the concatTask reference.
     */
    public void loadFile(File file, int slot) {
        if (file != null && file.isFile()) {
            String path = file.getAbsolutePath();
            try {
                GifInfoExtractor info = new GifInfoExtractor(path);
                info.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.alert_invalid_gif, Toast.LENGTH_LONG)
                     .show();
                return;
            }
            imageOpsState.setSourceType(SourceType.SRC_GIF.ordinal());
            Uri uri = Uri.fromFile(file);
            imageOpsState.setSource(uri, slot);
            concatTask = new GifConcatReadyTask(this, this, slot);
            concatTask.execute();
        }
    }

    /**
     * Null or empty paths are ignored; paths that are not regular files are dropped by loadFile.
     */
    public void loadPath(String path, int slot) {
        if (path != null && path.length() != 0) {
            File file = new File(path);
            loadFile(file, slot);
        }
    }

    @Override
    public void onFileSelected(String directory, String fileName) {
        imageOpsState.setFileName(fileName);
        imageOpsState.setFilePath(directory);
    }

    /**
     * Showing also schedules an automatic hide after barHideDelay; hiding does not cancel a hide
     * that is already scheduled.
     */
    public void setBarVisible(boolean visible) {
        if (visible) {
            showActionBar();
            showBars();
            scheduleBarHide();
        } else {
            hideActionBar();
            hideBars();
        }
    }


    /**
     * Unlike the menu path in onOptionsItemSelected, this opens the dialog whether or not
     * ensureAlbumDir succeeded.
     */
    public void actionSaveGif(View view) {
        //ensure output directory
        boolean exists = FileUtils.ensureAlbumDir();
        if (!exists) {
            Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG)
                 .show();
        }
        FileNameDialog.newInstance(this, imageOpsState.getFilePath(),
                                   imageOpsState.getFileName())
                      .show(getSupportFragmentManager(), "Save Gif");
    }

    public void actionSwap(View view) {

    }


    @Override
    public void onConfirmed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Thread t1 = new Thread(new ConcatLoadWaiter(this));
        t1.start();
        SharedPreferences preferences = this.getApplicationContext()
                                            .getSharedPreferences("app_rater", 0);
        SharedPreferences.Editor editor = preferences.edit();
        long usage = preferences.getLong("usage_count", 0);
        usage += 1;
        editor.putLong("usage_count", usage);
        editor.apply();
    }

    /**
     * A failure only hides the progress bar; no message is shown here.
     */
    public void onResultFailed(Bundle resultData) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void stopGif() {
        if (gifSequence != null) {
            gifSequence.stop();
        }
    }

    /**
     * Exceptions from dismiss are swallowed, and the field is always cleared in finally, so a
     * later showProgress starts clean.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

    /**
     * Any dialog already showing is replaced. The new one is indeterminate and cancelable, and
     * built-in English text is used if resources are unavailable.
     */
    public void showProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        Resources r = getResources();
        if (r != null) {
            progressDialog = ProgressDialog.show(this, r.getString(R.string.please_wait),
                                                 r.getString(R.string.loading_image), true);
        } else {
            progressDialog = ProgressDialog.show(this, "Please wait", "Loading images...", true);
        }
        progressDialog.setCancelable(true);
    }

    /**
     * Stops the preview, then starts GifMakerService only when an intent could be built.
     */
    public void startConcat() {
        stopGif();
        Intent pickIntent = buildConcatIntent();
        if (pickIntent != null) {
            startService(pickIntent);
        }

    }

    public Intent buildConcatIntent() {
        // The range is committed before the intent is built. messageHandler is passed so that the
        // service's replies come back through it; it is assigned at the end of onCreate.
        imageOpsState.commitRange();
        Intent pickIntent = GifMakerService.createIntent(this, ProjectType.CONCAT.ordinal(),
                                                         imageOpsState, messageHandler);
        return pickIntent;
    }

    /**
     * Flips the visibility and saves it into the state's extras so that restoreBarState restores
     * it after recreation.
     */
    public void toggleBar() {
        isBarShown = !isBarShown;
        setBarVisible(isBarShown);
        if (imageOpsState != null) {
            imageOpsState.getExtras().putBoolean("extra_showbar", isBarShown);
        }
    }


    ///////////////////////////////FILE HANDLERS//////////////////////////////////
    public Handler messageHandler = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        if (resultCode == RESULT_OK) {
            // 102 sets the output name and folder from the chosen file; 106 loads into slot 0 and
            // 107 into slot 1. Any other code, or a result that is not OK, goes to super.
            if (requestCode == 102) {
                // Gif file selected
                uri = data.getData();
                File saveFile = UriUtils.getFileFromUri(getApplicationContext(), uri);
                if (saveFile != null) {
                    if (imageOpsState != null) {
                        imageOpsState.setFileName(saveFile.getName());
                        imageOpsState.setFilePath(saveFile.getParent());
                    }
                }
                return;
            } else if (requestCode == 106) {
                // Gif file selected
                uri = data.getData();
                if (uri != null) {
                    loadUri(uri, 0);
                }
                return;
            } else if (requestCode == 107) {
                // Gif file selected
                uri = data.getData();
                if (uri != null) {
                    loadUri(uri, 1);
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /////////////////////////////STOCK HANDLERS//////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before initViews finds views, and initViews
        // must run before restoreState, which resets the spinners and seek bars.
        setContentView(R.layout.activity_gif_concatenate);
        setupBannerAd();
        initViews();
        restoreState();
        messageHandler = new WeakMessageHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_concat, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, drops the state, stops the player, recycles the preview
        // drawable, and releases the three view trees.
        super.onDestroy();
        unregisterReceivers();
        if (imageOpsState != null) {
            imageOpsState = null;
        }
        //clean views
        if (gifPlayer != null) {
            gifPlayer.stop();
            gifPlayer = null;
        }
        if (gifSequence != null) {
            gifSequence.recycle();
            gifSequence = null;
        }
        if (previewContainer != null) {
            ViewUtils.releaseViews(previewContainer);
            previewContainer = null;
        }

        if (controlsContainer != null) {
            ViewUtils.releaseViews(controlsContainer);
            controlsContainer = null;
        }
        if (sizeControlsContainer != null) {
            ViewUtils.releaseViews(sizeControlsContainer);
            sizeControlsContainer = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The save dialog opens only when the album directory exists; the item is reported as
        // handled either way.
        if (item.getItemId() == R.id.menu_save_local) {
            //ensure output directory
            boolean exists = FileUtils.ensureAlbumDir();
            if (!exists) {
                Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_LONG)
                     .show();
            } else {
                FileNameDialog.newInstance(this,
                                           imageOpsState.getFilePath(),
                                           imageOpsState.getFileName())
                              .show(getSupportFragmentManager(), "Save Gif");
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        // A running load task is cancelled and its flag cleared, so restoreState in onResume can
        // post a refresh again. The player and drawable are stopped and dropped but not recycled;
        // the preview is rebuilt when the activity resumes.
        onPauseHook();
        super.onPause();
        stopGif();
        isResumed = false;
        if (isConcatRunning && concatTask != null) {
            concatTask.cancel(true);
            isConcatRunning = false;
        }

        if (gifPlayer != null) {
            gifPlayer.stop();
            gifPlayer = null;
        }
        if (gifSequence != null) {
            gifSequence.stop();
            gifSequence = null;
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onResume() {
        // restoreState runs on every resume, so the preview dropped in onPause is reloaded or
        // refreshed through the reattach branch.
        super.onResume();
        onResumeHook();
        restoreState();
        isResumed = true;
        registerReceivers();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Converts seek progress back to a value by adding the bar's minimum. With getMinScale() at 10
     * and progress 40, the width becomes 50. The secondary progress marks the last
     * released position, and controls re-sync only when the value actually changed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For the height bar, with getMinScaleLimit() at 20 and a progress of 30, the height
        // becomes 50; when it already equals the target, nothing is stored.
        int id = seekBar.getId();
        if (id == R.id.seek_start) {
            seekBar.setSecondaryProgress(seekBar.getProgress());
            int target = seekBar.getProgress() + imageOpsState.getMinScale();
            if (target != imageOpsState.getTargetWidth()) {
                imageOpsState.setImageWidth(target);
                syncControls();
            }
        } else if (id == R.id.seek_end) {
            seekBar.setSecondaryProgress(seekBar.getProgress());
            int target = seekBar.getProgress() + imageOpsState.getMinScaleLimit();
            if (target != imageOpsState.getTargetHeight()) {
                imageOpsState.setImageHeight(target);
                syncControls();
            }
        }
    }

    /**
     * An active source of -1 opens the picker with code 106, which loads into slot 0; any other
     * value uses 107, which loads into slot 1. Nothing happens when no picker is available.
     */
    public void selectGif(View view) {
        Intent getContent = createGetContentIntent();
        if (getContent != null) {
            int key = imageOpsState.getActiveSource();
            if (key == -1) {
                startActivityForResult(getContent, 106);
            } else {
                startActivityForResult(getContent, 107);
            }
        }
    }

    /**
     * selectSource(0) reports whether slot 0 has a ready source. If it does, the spinners show the
     * active slot's frames; otherwise the picker opens, and selectGif picks the slot from the
     * active source.
     */
    public void setCurrentGifOne(View view) {
        boolean ready = imageOpsState.selectSource(0);
        if (ready) {
            refreshSpinners(imageOpsState.getActiveSource());
        } else {
            selectGif(null);
        }
    }

    /**
     * Same as setCurrentGifOne, but for slot 1.
     */
    public void setCurrentGifTwo(View view) {
        boolean ready = imageOpsState.selectSource(1);
        if (ready) {
            refreshSpinners(imageOpsState.getActiveSource());
        } else {
            selectGif(null);
        }
    }
}
