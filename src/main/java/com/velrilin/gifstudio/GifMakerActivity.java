/*
 * Runs the GIF editing screen. Static factories build launch Intents for three source kinds: a
 * saved project written to internal JSON, a single GIF file, or a list of images. restoreState
 * reads those extras into one GifSource, which is kept in stateStore under IMAGE_OPS_STATE and
 * handed to every setting panel in PanelRegistry. Panels report back through the PanelHost
 * callbacks setValue, notifyChanged and onConfirmed, while broadcast receivers and small Runnable
 * helpers push view updates onto the UI thread. Both onCreate and onResume call restoreState, and
 * onPause releases the players and the secondary layout, so restoreState has to rebuild playback
 * when gifPlayer is null.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.BaseGifView;
import com.velrilin.gifstudio.aplayer.GifView;
import com.velrilin.gifstudio.callback.MessageCallback;
import com.velrilin.gifstudio.callback.WeakMessageHandler;
import com.velrilin.gifstudio.data.FontManager;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;
import com.velrilin.gifstudio.data.ProgressCallback;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.data.TextLayer;
import com.velrilin.gifstudio.gui.ColorPickerView;
import com.velrilin.gifstudio.gui.DragDropView;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.gui.FileSelectionCallback;
import com.velrilin.gifstudio.gui.TextConfigActivity;
import com.velrilin.gifstudio.gui.TextDragView;
import com.velrilin.gifstudio.gui.adapter.BooleanPanel;
import com.velrilin.gifstudio.gui.adapter.CategoryBarFragment;
import com.velrilin.gifstudio.gui.adapter.ColorPanel;
import com.velrilin.gifstudio.gui.adapter.ConfigSettingAdapter;
import com.velrilin.gifstudio.gui.adapter.GifExtractPanel;
import com.velrilin.gifstudio.gui.adapter.IntegerPanel;
import com.velrilin.gifstudio.gui.adapter.OpacityPanel;
import com.velrilin.gifstudio.gui.adapter.PanelHost;
import com.velrilin.gifstudio.gui.adapter.PanelRegistry;
import com.velrilin.gifstudio.gui.adapter.ProgressSettingAdapter;
import com.velrilin.gifstudio.gui.adapter.RotatePanel;
import com.velrilin.gifstudio.gui.adapter.ScaleSettingAdapter;
import com.velrilin.gifstudio.gui.adapter.SettingAdapter;
import com.velrilin.gifstudio.gui.adapter.SpeedPanel;
import com.velrilin.gifstudio.gui.adapter.TextPanel;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class GifMakerActivity extends AppCompatActivity
        implements MessageCallback, PanelHost, FileSelectionCallback {

    /**
     * Also used as the FragmentHelper tag, so the stored state is bound to this activity's
     * fragment manager.
     */
    private static final String TAG = "GifMakerActivity";

    /**
     * Key for the GifSource in stateStore. A later restoreState reuses the stored object instead
     * of rebuilding it from the Intent.
     */
    private static final String IMAGE_OPS_STATE = "IMAGE_OPS_STATE";

    protected final FragmentHelper stateStore =
            new FragmentHelper(getSupportFragmentManager(), TAG);

    /**
     * True only between the end of onResume and the next onPause.
     */
    boolean resumed = false;

    /**
     * Cached size of the touch panel, filled by onWindowFocusChanged or ensureOverlay. It stays
     * zero until the layout has been measured, and no overlay can be placed until then.
     */
    int viewWidth;

    int viewHeight;

    /**
     * Single ColorPickerView, created lazily by showOverlay and then reused. setValue switches its
     * active flag on only while the opacity panel is selected.
     */
    ColorPickerView overlayView = null;

    /**
     * -1 means no selection. redrawSelection overwrites it.
     */
    int selectedIndex = -1;

    Rect bounds = null;

    private GifMakerLoadTask loadTask = null;

    /**
     * Read in onPause to decide whether loadTask must be cancelled. Being volatile, a write made
     * from another thread is visible here.
     */
    volatile boolean loading = false;

    boolean saving = false;

    RelativeLayout rootLayout;

    ViewGroup secondaryLayout;

    /**
     * Shared editing state. registerActions passes this reference to every panel, so it must
     * already be assigned by restoreState before registerActions runs, which the onCreate order
     * ensures.
     */
    GifSource imageOps = null;

    /**
     * gifView, player and gifPlayer are stopped or recycled and then nulled in both onPause and
     * onDestroy.
     */
    GifView gifView;

    BaseGifView player;

    /**
     * A null gifPlayer tells restoreState that preview playback has to be rebuilt rather than
     * restarted.
     */
    PreviewDrawable gifPlayer;

    private ViewGroup mainPanel;

    /**
     * Created last in onCreate and handed to GifMakerService.createIntent. WeakMessageHandler is
     * given this activity as its MessageCallback.
     */
    public Handler serviceHandler = null;

    private ActionBar actionBar = null;

    /**
     * Mirrored into imageOps extras under "extra_showbar", so the bar state survives a
     * restoreState round trip.
     */
    boolean barVisible = true;

    /**
     * Pixel height, taken from the theme or from the dimen fallback in setupActionBar.
     */
    private int actionBarHeight = 0;

    /**
     * Milliseconds to wait before GifMakerStateUpdater runs once the controls have been shown.
     */
    private int hideDelay = 3000;

    /**
     * Both fades get a 200 ms duration in onCreate.
     */
    private Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

    private Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Null means nothing is registered. registerReceivers and unregisterReceivers both key off
     * this.
     */
    private GifMakerReceiver receiver = null;

    /**
     * Id of the panel that last called setValue. tools.getPanel uses it to find which panel gets
     * completion and progress callbacks. It is -1 until a panel reports.
     */
    private int textTag = -1;

    ProgressBar progressBar;

    PanelRegistry tools = new PanelRegistry();

    Handler uiHandler = new Handler();

    long startTime = -1L;

    long pauseTime = -1L;

    View.OnTouchListener touchListener = new GifMakerTouchListener(this);

    /**
     * Serializes the project into a fresh internal JSON file and puts only the file name in
     * CONF_PATH, tagged SRC_CONFIG. Returns null if the write throws, so callers must check the
     * result.
     */
    public static Intent createConfigIntent(Context context, GifProject project) {
        JSONObject json = project.toJson();
        String configFile = com.velrilin.gifstudio.data.FileUtils.newJsonFileName();
        try {
            com.velrilin.gifstudio.data.FileUtils.writeInternalFile(
                    context, configFile, json.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Intent intent = new Intent(context, GifMakerActivity.class);

        intent.putExtra(
                "GIF_SOURCE", SourceType.SRC_CONFIG.ordinal());
        intent.putExtra(
                "CONF_PATH", configFile
        );

        return intent;
    }

    /**
     * Returns null unless path names an existing regular file. Otherwise the Intent carries
     * SRC_GIF and the path under GIF_PATH.
     */
    public static Intent createFileIntent(Context context, String path) {
        File file = new File(path);
        Intent intent = null;
        if (file != null && file.exists() && file.isFile()) {
            intent = new Intent();
            intent.setClass(context, GifMakerActivity.class);
            intent.putExtra(
                    "GIF_SOURCE",
                    SourceType.SRC_GIF.ordinal()
            );
            intent.putExtra("GIF_PATH", path);
        }
        return intent;
    }

    /**
     * Returns null for a null or empty list. The items are copied into a String[] because
     * restoreState reads them back with getStringArrayExtra.
     */
    public static Intent createImageListIntent(Context context,
                                               ArrayList<String> items) {
        Intent intent = null;
        if (items != null && items.size() != 0) {
            String[] selected = new String[items.size()];
            for (int i = 0; i < items.size(); ++i)
                selected[i] = items.get(i);
            intent = new Intent();
            intent.setClass(context, GifMakerActivity.class);
            intent.putExtra(
                    "GIF_SOURCE",
                    SourceType.SRC_IMAGES.ordinal()
            );
            intent.putExtra(
                    "IMAGE_LIST", selected
            );
        }
        return intent;
    }

    /**
     * Reached from ensureOverlay only while overlayView is null. The picker is centred at the
     * given point inside the cached view size.
     */
    private void showOverlay(float centerX, float centerY) {
        if (overlayView == null) {
            overlayView = new ColorPickerView(this, viewWidth, viewHeight, centerX, centerY);
        }

        if (rootLayout != null)
            rootLayout.addView(overlayView);
    }

    /**
     * The new TextDragView starts active only when layer is the very same object (identity, not
     * equals) as the text at imageOps' current index.
     */
    void addOverlayAt(TextLayer layer,
                                   float centerX, float centerY) {
        TextDragView view = new TextDragView(this, viewWidth, viewHeight, layer, centerX, centerY);
        if (imageOps.getText(imageOps.getCurrentIndex()) == layer){
            view.setActive(true);
        }

        if (rootLayout != null)
            rootLayout.addView(view);
    }

    /**
     * The index is stored even when there are no views yet. Afterwards each child is offered the
     * index, and only children whose setIndex returns true are invalidated.
     */
    final void redrawSelection(int index) {
        selectedIndex = index;

        if (imageOps == null || rootLayout == null)
            return;

        int size = rootLayout.getChildCount();
        for (int i = 0 ; i < size; ++i) {
            DragDropView dragView = (DragDropView) rootLayout.getChildAt(i);
            if (dragView.setIndex(index))
                dragView.invalidate();
        }
    }

    /**
     * Negative indices are ignored. Request code 103 is matched in onActivityResult, which then
     * refreshes the current panel and the text views.
     */
    final void editText(int layerIndex) {
        if (layerIndex < 0)
            return;

        Intent intent = new Intent();
        intent.setClass(this, TextConfigActivity.class);
        intent.putExtra("text_tag", layerIndex);
        startActivityForResult(intent, 103);
    }

    /**
     * One receiver instance serves every action. The null guard lets onResume and restoreState's
     * stored-state branch both call this without registering twice.
     */
    private void registerReceivers() {
        if (receiver == null) {
            receiver = new GifMakerReceiver(this);
            IntentFilter filter =
                    new IntentFilter("com.velrilin.gifstudio.services.gifmaker_images");
            IntentFilter progressFilter =
                    new IntentFilter("com.velrilin.gifstudio.services.gifmaker_progress");
            IntentFilter resizeFilter =
                    new IntentFilter("com.velrilin.gifstudio.target_imagesize_changed");
            IntentFilter styleFilter =
                    new IntentFilter("com.velrilin.gifstudio.formatted_text_changed");
            IntentFilter frameFilter =
                    new IntentFilter("com.velrilin.gifstudio.frame_update");
            IntentFilter refreshFilter =
                    new IntentFilter("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
            IntentFilter loadFilter = new IntentFilter("com.velrilin.gifstudio.loading_gif");

            registerReceiver(receiver, filter);
            registerReceiver(receiver, progressFilter);
            registerReceiver(receiver, resizeFilter);
            registerReceiver(receiver, styleFilter);
            registerReceiver(receiver, frameFilter);
            registerReceiver(receiver, refreshFilter);
            registerReceiver(receiver, loadFilter);
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.create_gif"));
            registerReceiver(receiver, new IntentFilter("com.velrilin.gifstudio.config_file"));
        }
    }

    /**
     * Any exception from unregistering is swallowed. Clearing the field lets the next
     * registerReceivers create and register a new receiver.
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
     * Falls back to the live rootLayout size when no size has been cached. For example, a
     * 1080×1500 panel centres the picker at (540, 750) through integer division. Returns false
     * while either size is still zero, so callers skip the overlay.
     */
    private boolean ensureOverlay() {
        if (overlayView == null) {
            if (viewWidth == 0 || viewHeight == 0) {
                if (rootLayout != null) {
                    viewWidth = rootLayout.getWidth();
                    viewHeight = rootLayout.getHeight();
                }
            }
            if (viewWidth != 0 && viewHeight != 0) {
                showOverlay(viewWidth / 2, viewHeight / 2);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the active flag only if it changes, but always invalidates so the picker redraws.
     */
    private void enableOverlay() {
        if (ensureOverlay()) {
            if (!overlayView.isActive())
                overlayView.setActive(true);
            overlayView.invalidate();
        }
    }

    /**
     * Mirror of enableOverlay. It may still create the overlay, in its inactive state.
     */
    private void disableOverlay() {
        if (ensureOverlay()) {
            if (overlayView.isActive())
                overlayView.setActive(false);
            overlayView.invalidate();
        }
    }

    /**
     * The three notifiers wrap their work in helper Runnables via runOnUiThread, so they may be
     * called from any thread.
     */
    final void onImagesChanged() {
        runOnUiThread(new GifMakerPreviewRectUpdater(this));
    }

    final synchronized void onDataRefreshed() {
        runOnUiThread(new GifMakerStaleTextRemover(this));
    }

    final synchronized void onFrameUpdated() {
        runOnUiThread(new GifMakerTextViewSync(this));
    }

    /**
     * Each panel gets this activity as both Context and PanelHost, plus the shared imageOps. The
     * registry is later queried by panel tag.
     */
    private void registerActions() {
        tools.addPanel(new ProgressSettingAdapter(
                this, this, imageOps
        ));
        tools.addPanel(new ScaleSettingAdapter(this, this, imageOps));
        tools.addPanel(new RotatePanel(this, this, imageOps));
        tools.addPanel(new BooleanPanel(this, this, imageOps));
        tools.addPanel(new OpacityPanel(this, this, imageOps));
        tools.addPanel(new GifExtractPanel(this, this, imageOps));
        tools.addPanel(new IntegerPanel(this, this, imageOps));
        tools.addPanel(new ColorPanel(this, this, imageOps));
        tools.addPanel(new SpeedPanel(this, this, imageOps));
        tools.addPanel(new TextPanel(this, this, imageOps));
        tools.addPanel(new ConfigSettingAdapter(this, this, imageOps));
    }

    /**
     * Does nothing if the layout has no main_panel_container. Otherwise it replaces its contents
     * with a new CategoryBarFragment tagged "MainPanel".
     */
    private void showMainPanel() {
        if (findViewById(R.id.main_panel_container) != null) {
            CategoryBarFragment fragment = new CategoryBarFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(
                    R.id.main_panel_container,
                    fragment,
                    "MainPanel"
            );
            transaction.commit();
        }
    }

    /**
     * Resolves actionBarSize from the theme and falls back to R.dimen.action_bar_height when that
     * gives 0. It then fills actionbar_dummy with a single spacer view of that height.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics()
            );
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height);
        }
        LinearLayout media_panel = (LinearLayout) findViewById(R.id.actionbar_dummy);
        if (media_panel != null) {
            media_panel.removeAllViews();
            View v = new View(this);
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    actionBarHeight
            ));
            media_panel.addView(v);
        }
    }

    /**
     * Reads the saved bar flag, then posts GifMakerProgressHider so it runs after the current
     * message finishes.
     */
    private void restoreBarState() {
        if (imageOps != null) {
            barVisible = imageOps.getExtras().getBoolean("extra_showbar");
            Handler handler = new Handler();
            handler.post(new GifMakerProgressHider(this));
        }
    }

    /**
     * clearAnimation and reset make an interrupted fade restart from its beginning. Visibility is
     * set at once; the animation only plays over it.
     */
    private void hidePanel() {
        if (mainPanel != null) {
            mainPanel.clearAnimation();
            fadeOut.reset();
            mainPanel.startAnimation(fadeOut);
            mainPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void showPanel() {
        if (mainPanel != null) {
            mainPanel.clearAnimation();
            fadeIn.reset();
            mainPanel.startAnimation(fadeIn);
            mainPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showActionBar() {
        if (actionBar != null)
            actionBar.show();
    }

    final void hideActionBar() {
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * A new Handler is made each call, so repeated calls queue several GifMakerStateUpdater runs.
     */
    private void scheduleAutoHide() {
        Handler hideHandler = new Handler();
        hideHandler.postDelayed(new GifMakerStateUpdater(this), hideDelay);
    }

    @Override
    public int parseMessageId(Message message) {
        return GifMakerService.getRequestCode(message);
    }

    /**
     * Called from both onCreate and onResume, and takes one of two paths depending on
     * stateStore.attach().
     */
    protected void restoreState() {
        // True branch: build a fresh GifSource from the launching Intent.
        if (stateStore.attach()) {
            imageOps = GifSource.create(getApplicationContext(), getSupportFragmentManager());
            imageOps.loadDefaultFile();
            Intent intent = getIntent();
            // An Intent without GIF_SOURCE is treated as SRC_GIF.
            int type = intent.getIntExtra(
                    "GIF_SOURCE",
                    SourceType.SRC_GIF.ordinal()
            );
            // An explicit GIF_PATH wins; otherwise the Intent's data Uri is used. The load task
            // starts in either case, even if neither was present.
            if (type == SourceType.SRC_GIF.ordinal()) {
                String gifPath = intent.getStringExtra("GIF_PATH");
                if (gifPath != null) {
                    imageOps.setSourceType(type);
                    imageOps.setGifPath(gifPath);
                } else {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        imageOps.setSourceType(type);
                        imageOps.setGifUri(uri);
                    }
                }
                loadTask = new GifMakerLoadTask(this, this);
                loadTask.execute();
            } else if (type == SourceType.SRC_IMAGES.ordinal()) {
                String[] list = intent.getStringArrayExtra("IMAGE_LIST");
                if (list != null && list.length > 0) {
                    imageOps.setSourceType(type);
                    imageOps.setImagePaths(list);
                    imageOps.fitFirstFrameBounds();
                }
            } else if (type == SourceType.SRC_CONFIG.ordinal()) {
                String filePath = intent.getStringExtra("CONF_PATH");
                if (filePath == null) {
                    finish();
                    return;
                }
                String content = null;
                try {
                    content = com.velrilin.gifstudio.data.FileUtils.readInternalFile(
                            getApplicationContext(), filePath
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    return;
                }

                GifProject project = new GifProject(this);
                if (!project.fromJsonString(content)) {
                    finish();
                    return;
                }

                imageOps.setFrames(project.getFrames());
                imageOps.setSourceType(SourceType.SRC_IMAGES.ordinal());
                imageOps.fitFirstFrameBounds();
            }
            // Switches the visible views to match the source type, then stores the new GifSource
            // and records the current bar state in its extras.
            onProgress(imageOps.getSourceType());
            stateStore.put(IMAGE_OPS_STATE, imageOps);
            imageOps.getExtras().putBoolean("extra_showbar", barVisible);
        } else {
            // Else branch: reuse the stored GifSource, or create a default one if none was stored.
            registerReceivers();
            imageOps = (GifSource) stateStore.get(IMAGE_OPS_STATE);
            if (imageOps == null) {
                imageOps = GifSource.create(getApplicationContext(), getSupportFragmentManager());
                imageOps.loadDefaultFile();
                stateStore.put(IMAGE_OPS_STATE, imageOps);
            } else {
                // gifPlayer is null after onPause released it. Only GIF sources need the load task
                // again; otherwise the existing player is simply restarted.
                if (gifPlayer == null) {
                    onProgress(imageOps.getSourceType());

                    if (imageOps.getSourceType() ==
                            SourceType.SRC_GIF.ordinal()) {
                        loadTask = new GifMakerLoadTask(this, this);
                        loadTask.execute();
                    }
                } else {
                    gifPlayer.start();
                }
                restoreBarState();
                onFrameUpdated();
            }
        }
    }

    /**
     * Runs GifMakerViewSwitcher on the UI thread; sourceType selects which preview views it sets
     * up.
     */
    public void onProgress(int sourceType) {
        runOnUiThread(new GifMakerViewSwitcher(this, sourceType));
    }

    /**
     * RESULT_OK opens the finished GIF; any other result only hides the spinner.
     */
    @Override
    public void onMessageReceived(int code, int resultCode, Bundle request) {
        if (resultCode == RESULT_OK)
            openGifDetail(request);
        else
            onGifFailed(request);
    }

    /**
     * The spinner is hidden first. Nothing opens unless the path from the service reply is an
     * existing regular file, which is then shared by file Uri.
     */
    public void openGifDetail(Bundle request) {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        String filePath = GifMakerService.getImagePath(request);
        File file = new File(filePath);
        if (file == null || !file.exists() || !file.isFile())
            return;

        Uri fileUri = Uri.fromFile(file);
        startActivity(
                GifDetailActivity.createShareIntent(
                        getApplicationContext(),
                        fileUri
                )
        );
    }

    /**
     * Stores the chosen output name and folder, then tells the panel selected by textTag that the
     * selection is complete.
     */
    @Override
    public void onFileSelected(String path, String fileName) {
        imageOps.setFileName(fileName);
        imageOps.setFilePath(path);

        ProgressCallback callback = tools.getPanel(getTextTag());
        if (callback != null)
            callback.onComplete();
    }

    /**
     * Showing the controls also schedules the auto-hide; hiding them schedules nothing.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            showActionBar();
            showPanel();
            scheduleAutoHide();
        } else {
            hideActionBar();
            hidePanel();
        }
    }

    @Override
    public SettingAdapter getPanel(int tag) {
        return tools != null ? tools.getPanel(tag) : null;
    }

    /**
     * Shows the spinner and runs GifMakerDataWaiter on its own thread, off the UI thread. It also
     * counts confirmations in the "app_rater" preferences: a stored count of 4 becomes 5, and
     * apply writes it asynchronously.
     */
    @Override
    public void onConfirmed() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        new Thread (new GifMakerDataWaiter(this)).start();

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                "app_rater", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        long count = 1 + preferences.getLong("usage_count", 0L);
        editor.putLong("usage_count", count);
        editor.apply();
    }

    public void onGifFailed(Bundle request) {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
    }

    public int getTextTag() {
        return textTag;
    }

    /**
     * Only the opacity panel turns the picker overlay on; every other tag turns it off.
     */
    @Override
    public void setValue(int value) {
        textTag = value;
        if (textTag == R.id.editorOpacity) {
            enableOverlay();
        } else {
            disableOverlay();
        }
    }

    /**
     * Stops preview playback. startCreation and onPause call this first.
     */
    @Override
    public void notifyChanged() {
        if (gifPlayer != null)
            gifPlayer.stop();
    }

    /**
     * The service starts only when GifMakerService returns an Intent.
     */
    public void startCreation() {
        notifyChanged();
        Intent intent = createServiceIntent();
        if (intent != null)
            startService(intent);
    }

    public Intent createServiceIntent() {
        return GifMakerService.createIntent(
                this, ProjectType.CREATOR.ordinal(), imageOps, serviceHandler
        );
    }

    /**
     * Flips the flag, applies it to the controls, and saves it into imageOps extras so
     * restoreState can bring it back.
     */
    public void toggleActionBar() {
        barVisible = ! barVisible;
        setControlsVisible(barVisible);
        if (imageOps != null)
            imageOps.getExtras().putBoolean("extra_showbar", barVisible);
    }

    /**
     * Request 102 returns a Uri that is resolved to a File, whose name and parent folder become
     * the output target. Request 103 is the text editor: the current panel gets onProgress(-1),
     * then the text views are synced and stale texts removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (requestCode == 102 &&
                resultCode == RESULT_OK) {
            Uri dataUri = returnedIntent.getData();
            File file = UriUtils.getFileFromUri(getApplicationContext(), dataUri);

            if (file != null && imageOps != null) {
                imageOps.setFileName(file.getName());
                imageOps.setFilePath(file.getParent());
            }
        } else if (requestCode == 103 &&
                resultCode == RESULT_OK) {
            ProgressCallback callback = tools.getPanel(getTextTag());
            if (callback != null)
                callback.onProgress(-1);
            onFrameUpdated();
            onDataRefreshed();
        } else {
            super.onActivityResult(requestCode, resultCode, returnedIntent);
        }
    }

    /**
     * restoreState must run before registerActions so the panels receive a non-null imageOps. The
     * touch panel, fades and action bar are set up afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_maker);

        restoreState();

        showMainPanel();

        progressBar = (ProgressBar) findViewById(R.id.progress_total);

        rootLayout = (RelativeLayout) findViewById(R.id.touch_panel);
        rootLayout.setOnTouchListener(touchListener);

        registerActions();

        FontManager.loadAsync();

        mainPanel = (ViewGroup) findViewById(R.id.main_panel_container);

        fadeIn.setDuration(200); // Time for fade in
        fadeOut.setDuration(200); // Time for fade out

        setupActionBar();

        serviceHandler = new WeakMessageHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gif_maker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the same objects as onPause, plus the receivers, the root layout and the GifSource
     * reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceivers();

        if (gifView != null) {
            gifView.stop();
            gifView = null;
        }

        if (player != null) {
            player.stop();
            player = null;
        }

        if (gifPlayer != null) {
            gifPlayer.recycle();
            gifPlayer = null;
        }

        if (secondaryLayout != null) {
            ViewUtils.releaseViews(secondaryLayout);
            secondaryLayout = null;
        }

        if (rootLayout != null) {
            ViewUtils.releaseViews(rootLayout);
            rootLayout = null;
        }

        if (imageOps != null) {
            imageOps = null;
        }
    }

    /**
     * Saving needs the album folder; without it only a toast is shown. The file name dialog is
     * prefilled from imageOps and given this activity as its first argument; onFileSelected is
     * this activity's FileSelectionCallback method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Handle actions.
        if (id == R.id.action_share) {
            if (! com.velrilin.gifstudio.data.FileUtils.ensureAlbumDir()) {
                Toast.makeText(this, R.string.toast_external_required,
                        Toast.LENGTH_LONG).show();
            } else {
                FileNameDialog fileNameDialog =
                        FileNameDialog.newInstance(
                        this,
                        imageOps.getFilePath(),
                        imageOps.getFileName()
                );
                fileNameDialog.show(
                        getSupportFragmentManager(),
                        "Save Gif"
                );
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * A running load is cancelled only when the loading flag is set. Playback is stopped, and the
     * players and secondary views are released so restoreState rebuilds them.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (loading && loadTask != null) {
            loadTask.cancel(true);
            loading = false;
        }

        notifyChanged();

        resumed = false;

        if (gifView != null) {
            gifView.stop();
            gifView = null;
        }

        if (player != null) {
            player.stop();
            player = null;
        }

        if (gifPlayer != null) {
            gifPlayer.recycle();
            gifPlayer = null;
        }

        if (secondaryLayout != null) {
            ViewUtils.releaseViews(secondaryLayout);
            secondaryLayout = null;
        }
    }

    /**
     * restoreState runs before the receivers are registered. The null guard in registerReceivers
     * prevents a second registration when restoreState already registered them.
     */
    @Override
    public void onResume() {
        super.onResume();

        restoreState();
        resumed = true;
        registerReceivers();
    }

    /**
     * Width and height are only valid once the window has focus after layout, so they are cached
     * here for overlay placement.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Image view and width, height are initialised.
        if (hasFocus && rootLayout != null) {
            viewWidth = rootLayout.getWidth();
            viewHeight = rootLayout.getHeight();
        }
    }
}
