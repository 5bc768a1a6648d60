/*
 * Shared base for the editing screens: it shows and hides the bars, starts the save service and
 * reacts to its result. A tap routed to refresh flips barsShown, applies it and stores it in the
 * settings holder's extras under extra_showbar. In onResume the stored value is read back and
 * applied through a posted BarsRefreshRunnable. A save runs onConfirmed, which shows progress,
 * counts the use and calls onSettingsReadyAsync; startSaveService then stops playback and starts
 * whatever createServiceIntent returns. The result comes back through onMessageReceived and ends
 * in the detail screen or in hiding the progress bar. The broadcast receiver is registered in
 * onResume and unregistered in onPause, so it only listens while the screen is resumed.
 */
package com.velrilin.gifstudio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velrilin.gifstudio.callback.MessageCallback;
import com.velrilin.gifstudio.callback.WeakMessageHandler;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.gui.FileSelectionCallback;
import com.velrilin.gifstudio.gui.RefreshCallback;

import java.io.File;

public abstract class BaseGifActivity extends AppCompatActivity implements MessageCallback,
        RefreshCallback, FileSelectionCallback {

    /**
     * Created in onCreate with this activity as its callback, so it stays null before that.
     */
    protected Handler handler = null;
    protected ActionBar actionBar = null;
    /**
     * Desired bar visibility: refresh toggles it and stores it in the holder's extras, and
     * restoreBarState overwrites it.
     */
    protected boolean barsShown = true;
    protected ProgressBar progressBar;
    /**
     * Action bar height in pixels, filled in by setupActionBarSpacer; 0 means not yet resolved.
     */
    protected int actionBarHeight = 0;
    /**
     * Milliseconds between showing the bars and hiding the action bar again, so 3000 is three
     * seconds.
     */
    protected int autoHideDelay = 3000;

    /**
     * Preview that stopPlayback stops; it may be null, and each use checks for that.
     */
    protected PreviewDrawable player;
    protected Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
    protected Animation hideAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Hands the size-change and create broadcasts to onBroadcast while the screen is resumed, and
     * answers the service's ordered refresh broadcast with 1, so no notification is posted then.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getRefreshAction returns null in this base class, and equals(null) is false, so
            // every action then goes to onBroadcast.
            if (intent.getAction().equals(getRefreshAction())) {
                // Matches the status == 1 check in the notification receivers, which then return
                // without posting.
                setResultCode(1);
            } else {
                onBroadcast(context, intent);
            }
        }
    };

    /**
     * Static bridges let the runnables in this package reach the private bar methods.
     */
    static void requestHideActionBar(BaseGifActivity activity) {
        activity.hideActionBar();
    }

    static void requestBarsVisible(BaseGifActivity activity, boolean visible) {
        activity.setBarsVisible(visible);
    }

    /**
     * Subclasses hide or show their own toolbar widgets together with the action bar.
     */
    abstract protected void hideToolbarContent();

    abstract protected void showToolbarContent();

    /**
     * Showing always schedules an auto-hide, and that hide only calls hideActionBar, so toolbar
     * content and barsShown stay as they are when it fires.
     */
    private void setBarsVisible(boolean visible) {
        if (visible) {
            showActionBar();
            showToolbarContent();
            scheduleAutoHide();
        } else {
            hideActionBar();
            hideToolbarContent();
        }
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    private void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this has to run on a thread that has
     * one. Nothing removes earlier posts, so each show queues another hide.
     */
    private void scheduleAutoHide() {
        new Handler().postDelayed(new BarsHideRunnable(this), autoHideDelay);
    }

    /**
     * Settings object that file choices and the bar state are written to; when it is null, callers
     * skip that step.
     */
    abstract protected GifSource getSettingsHolder();

    @Override
    public int parseMessageId(Message msg) {
        return GifMakerService.getRequestCode(msg);
    }

    /**
     * Playback stops before the service starts; the default createServiceIntent returns null, and
     * then nothing is started.
     */
    public void startSaveService() {
        stopPlayback();
        final Intent saveIntent = createServiceIntent();
        if (saveIntent != null) {
            startService(saveIntent);
        }
    }

    public void onStepChanged(int step) {
    }

    protected void onBroadcast(Context context, Intent intent) {
    }

    /**
     * Null means no refresh action is added to the filter, and the receiver hands every intent to
     * onBroadcast.
     */
    public String getRefreshAction() {
        return null;
    }

    public void showInfoDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Called once the save is confirmed. A subclass that loads its settings in the background
     * calls onSettingsLoaded when they are ready, which starts the save service.
     */
    public void onSettingsReadyAsync() {
    }

    /**
     * May be called from a background thread, so the service start is moved onto the UI thread.
     */
    public void onSettingsLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSaveService();
            }
        });
    }

    @Override
    public void onMessageReceived(int requestCode, int what, Bundle data) {
        // Any value of what other than RESULT_OK is treated as a failed save.
        if (what == Activity.RESULT_OK) {
            onGifSaved(data);
        } else {
            onGifSaveFailed(data);
        }
    }

    public void onGifSaved(Bundle data) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The path comes from the result bundle, and the detail screen opens only if it names an
        // existing regular file.
        File imageFile = new File(GifMakerService.getImagePath(data));
        if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
            Uri fileUri = Uri.fromFile(imageFile);
            Intent detailIntent = GifDetailActivity.createShareIntent(getApplicationContext(), fileUri);
            startActivity(detailIntent);
        }
    }

    @Override
    public void onFileSelected(String directory, String fileName) {
        // The directory and the file name are stored separately on the holder; with no holder the
        // choice is dropped.
        final GifSource gifHolder = getSettingsHolder();
        if (gifHolder != null) {
            gifHolder.setFilePath(directory);
            gifHolder.setFileName(fileName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakMessageHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player = null;
        }
    }

    @Override
    public void onConfirmed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Each confirmed save adds one to usage_count in the app_rater preferences. A missing key
        // reads as 0, so the first save stores 1, and a stored 4 becomes 5. apply writes the
        // change asynchronously.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("app_rater",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        final long currentCount = sp.getLong("usage_count", 0);
        editor.putLong("usage_count", currentCount + 1);
        editor.apply();
        // Progress is made visible before this call, so it shows while the settings are prepared.
        onSettingsReadyAsync();
    }

    public void onGifSaveFailed(Bundle data) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume; unregistering here keeps registrations from
        // piling up across pause and resume.
        unregisterReceiver(receiver);
        stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size-change and create actions are always included; the refresh action is added only
        // when a subclass supplies one.
        IntentFilter filter = new IntentFilter("com.velrilin.gifstudio.target_imagesize_changed");
        filter.addAction("com.velrilin.gifstudio.create_gif");
        if (getRefreshAction() != null) filter.addAction(getRefreshAction());
        registerReceiver(receiver, filter);
        // Runs after registration, so the bars match the stored state each time the screen
        // resumes.
        restoreBarState();
    }

    public Intent createServiceIntent() {
        return null;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void refresh() {
        // Each call flips the state, so shown becomes hidden and hidden becomes shown. The new
        // value is stored so the next onResume restores it.
        barsShown = !barsShown;
        setBarsVisible(barsShown);
        final GifSource gifHolder = getSettingsHolder();
        if (gifHolder != null) {
            gifHolder.getExtras().putBoolean("extra_showbar", barsShown);
        }
    }

    /**
     * Puts a blank view as tall as the action bar into the actionbar_dummy layout when that layout
     * exists.
     */
    protected void setupActionBarSpacer() {
        actionBar = getSupportActionBar();
        TypedValue tv = new TypedValue();
        // The theme value is tried first; if the attribute is missing or resolves to 0, the app's
        // action_bar_height dimension is used instead.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        }
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.actionbar_dummy);
        if (contentContainer != null) {
            // Old children are removed so repeated calls still leave exactly one spacer.
            contentContainer.removeAllViews();
            View spacer = new View(this);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    actionBarHeight));
            contentContainer.addView(spacer);
        }
    }

    protected void restoreBarState() {
        final GifSource gifHolder = getSettingsHolder();
        if (gifHolder != null) {
            // getBoolean without a default returns false for a missing key, so a holder that has
            // never stored the flag starts with the bars hidden, although the field starts as
            // true.
            barsShown = gifHolder.getExtras().getBoolean("extra_showbar");
            // Posted instead of called directly, so the bar change runs on a later pass of the UI
            // thread's loop.
            new Handler().post(new BarsRefreshRunnable(this));
        }
    }
}
