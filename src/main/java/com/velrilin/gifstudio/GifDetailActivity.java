/*
 * Shows the GIFs of one folder in a swipeable pager, choosing the folder and starting image from a
 * launch intent or saved state, and handing non-GIF images to GifMakerActivity. onCreate wires
 * views and share buttons, then either restores state or reads the intent; both paths set the
 * static currentUri, which onResume's setupPager uses to load the folder, build the adapter and
 * jump to the matching page. The action bar and tool panels toggle through refresh(), and each
 * time they are shown a delayed runnable is queued. Most tool methods first open the selected file
 * with GifInfoExtractor before starting another activity. onPause tears the pager down, so every
 * resume rebuilds it.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.ShareActionProvider;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.dialog.FullSizeDialogFragment;
import com.velrilin.gifstudio.gui.FileInfoDialog;
import com.velrilin.gifstudio.gui.PageTransformer;
import com.velrilin.gifstudio.gui.RefreshCallback;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class GifDetailActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener,
        RefreshCallback {

    /**
     * Built by setupPager on every resume and set back to null in onPause and onDestroy, so it is
     * null while the activity is paused.
     */
    ViewPager pager;
    private PagerAdapter pagerAdapter;
    private ViewGroup headerBar;
    private ViewGroup footerBar;
    private ViewGroup sideBar;
    private BDBannerAd adBanner;
    /**
     * GIF paths of the current folder; a pager page index is used directly as an index into this
     * list.
     */
    ImageFileList fileList = null;
    /**
     * Directory whose GIFs fill the pager; saved under "image_folder" and read back by
     * restoreState.
     */
    private String folderPath = null;
    /**
     * Static, so it is shared by every instance of this activity and outlives one. Intent
     * handlers, restoreState and loadFolder write it; setupPager, getCurrentPath and
     * buildShareIntent read it.
     */
    private static Uri currentUri = null;
    /**
     * Both fades get a 200 ms duration in onCreate and are reused for every show or hide.
     */
    private Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private ActionBar actionBar = null;
    /**
     * Inverted by refresh() and saved under "extra_showbar"; restoreState reads it back, with
     * false when the key is absent.
     */
    boolean barVisible = true;
    /**
     * Filled by setupActionBarPadding; 0 means the theme lookup failed, which triggers the
     * dimension fallback.
     */
    private int actionBarHeight = 0;
    /**
     * 10000 ms, so the runnable queued by scheduleAutoHide runs 10 seconds after the controls are
     * shown.
     */
    private int hideDelayMillis = 10000;
    private MenuItem shareMenuItem = null;
    /**
     * Stays null until onCreateOptionsMenu runs; until then setShareIntent does nothing.
     */
    private ShareActionProvider shareActionProvider = null;
    private boolean adsEnabled = true;

    /**
     * The intent targets this activity explicitly, with ACTION_SEND, type "image/gif" and the Uri
     * in EXTRA_STREAM. handleLaunchIntent therefore takes its SEND branch and openStreamFromIntent
     * reads the Uri back.
     */
    public static Intent createShareIntent(Context context, Uri gifUri) {
        Intent shareIntent = new Intent(context, GifDetailActivity.class);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
        return shareIntent;
    }

    /**
     * Sets folderPath to the parent directory of the file behind uri, for example /sdcard/x/a.gif
     * gives /sdcard/x. folderPath is only written when the file exists, so setupPager clears it
     * first to keep an older folder from surviving.
     */
    private void setFolderFromUri(@NonNull Uri uri) {
        String path = getPathFromUri(uri);
        if (path == null) {
            folderPath = "GifStudio/Album";
            return;
        }
        File file = new File(path);
        if (file != null && file.exists() && file.isFile()) {
            folderPath = file.getParent();
        }
        // Covers a missing file, a directory, or a file with no parent: the relative album path is
        // used instead.
        if (folderPath == null) {
            folderPath = "GifStudio/Album";
        }
    }

    /**
     * Without a saved current path, the saved folder is reloaded, and an empty or missing folder
     * posts the dismiss runnable and returns early. With one, the file becomes currentUri; a GIF
     * goes to the share provider and any other image is sent to GifMakerActivity. The bar flag is
     * then restored and loading is posted.
     */
    private void restoreState(@NonNull Bundle savedInstanceState) {
        String gifPath = savedInstanceState.getString("image_current");
        if (gifPath == null || gifPath.length() <= 0) {
            folderPath = savedInstanceState.getString("image_folder");
            if (!loadFolder(folderPath)) {
                runOnUiThread(new GifDetailDismissRunnable(this));
                return;
            }
        } else {
            File gifFile = new File(gifPath);
            if (gifFile != null && gifFile.isFile()) {
                currentUri = Uri.fromFile(gifFile);
                if (currentUri != null) {
                    if (UriUtils.isGif(this, currentUri)) {
                        shareImage(currentUri);
                    } else {
                        ArrayList<String> gifList = new ArrayList<>();
                        gifList.add(gifPath);
                        startActivity(GifMakerActivity.createImageListIntent(getApplicationContext(), gifList));
                    }
                }
            }
        }
        barVisible = savedInstanceState.getBoolean("extra_showbar");
        postInit();
    }

    /**
     * setContentView must come before setupBannerAd and the findViewById calls, which all look up
     * views in this layout.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_detail);
        setupBannerAd();
        headerBar = (ViewGroup) findViewById(R.id.gif_combined_tools_panel);
        footerBar = (ViewGroup) findViewById(R.id.scroll_tool_panel);
        sideBar = (ViewGroup) findViewById(R.id.social_container);
        fadeInAnimation.setDuration(200L);
        fadeOutAnimation.setDuration(200L);
        ImageButton googlePlusBtn = (ImageButton) findViewById(R.id.action_share_googleplus);
        googlePlusBtn.setOnClickListener(new GooglePlusShareListener(this));
        ImageButton twitterBtn = (ImageButton) findViewById(R.id.action_share_twitter);
        twitterBtn.setOnClickListener(new TwitterShareListener(this));
        ImageButton wechatBtn = (ImageButton) findViewById(R.id.action_share_weichat);
        wechatBtn.setOnClickListener(new WechatShareListener(this));
        ImageButton qqBtn = (ImageButton) findViewById(R.id.action_share_qq);
        qqBtn.setOnClickListener(new QQShareListener(this));
        ImageButton weiboBtn = (ImageButton) findViewById(R.id.action_share_weibo);
        weiboBtn.setOnClickListener(new WeiboShareListener(this));
        // A saved Bundle means the activity is being recreated, so the saved folder and image take
        // priority over the launch intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            handleLaunchIntent();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupActionBarPadding();
    }

    /**
     * Used for ACTION_VIEW, where the image arrives as the intent's data. Returns true only when
     * it is a GIF. A non-GIF is handed to GifMakerActivity when its path resolves, but still
     * returns false, which makes handleLaunchIntent post its close runnable.
     */
    private boolean openImageFromIntent(@Nullable Intent intent) {
        boolean panelsHandled = false;
        if (intent == null) {
            return panelsHandled;
        }
        currentUri = intent.getData();
        if (currentUri != null) {
            if (UriUtils.isGif(this, currentUri)) {
                shareImage(currentUri);
                panelsHandled = true;
            } else {
                ArrayList<String> gifList = new ArrayList<>();
                String gifPath = UriUtils.getPath(this, currentUri);
                if (gifPath != null && gifPath.length() > 0) {
                    gifList.add(gifPath);
                    startActivity(GifMakerActivity.createImageListIntent(getApplicationContext(), gifList));
                }
            }
        }
        return panelsHandled;
    }

    /**
     * A null folder means the album directory from FileUtils. The method succeeds only if the
     * folder is a directory holding at least one GIF; the first GIF then becomes currentUri. A
     * missing or empty folder returns false, and in the empty case fileList is left empty.
     */
    private boolean loadFolder(@Nullable String folder) {
        if (folder != null) {
            folderPath = folder;
        } else {
            folderPath = FileUtils.getAlbumDir().getAbsolutePath();
        }
        if (folderPath != null) {
            File gifFolder = new File(folderPath);
            if (gifFolder != null && gifFolder.isDirectory()) {
                fileList = new ImageFileList();
                fileList.loadGifFolder(folderPath);
                if (fileList.size() > 0) {
                    currentUri = Uri.fromFile(new File(fileList.getPath(0)));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the path from the currentUri field rather than from the argument, and records it in
     * the view history when it resolves.
     */
    private void openFromUri(@NonNull Uri uri) {
        String path = UriUtils.getPath(this, currentUri);
        if (path != null) {
            recordHistory(path);
        }
    }

    /**
     * Acts as an upsert: it first updates the VIEW record for this name and path with the current
     * time, and only inserts a new row when updateGif reports fewer than 1 changed row. Any
     * exception is printed and swallowed, so a history failure never stops the GIF from showing.
     */
    void recordHistory(@NonNull String path) {
        File srcFile = new File(path);
        if (srcFile != null && srcFile.isFile()) {
            String gifName = srcFile.getName();
            try {
                GifController gifController = new GifController();
                gifController.init(this.getApplicationContext());
                if (gifController != null) {
                    if (gifController.updateGif(gifName, path, GifMode.VIEW, (new Date()).getTime()) < 1) {
                        gifController.insertGif(gifName, path, GifMode.VIEW, (new Date()).getTime());
                    }
                    // Releases the controller after every successful update or insert; an
                    // exception thrown earlier skips this call.
                    gifController.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same handling as openImageFromIntent, but the Uri comes from EXTRA_STREAM. ACTION_SEND and
     * ACTION_EDIT use this path.
     */
    private boolean openStreamFromIntent(@Nullable Intent intent) {
        boolean panelsHandled = false;
        if (intent == null) {
            return panelsHandled;
        }
        currentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (currentUri != null) {
            if (UriUtils.isGif(this, currentUri)) {
                shareImage(currentUri);
                panelsHandled = true;
            } else {
                ArrayList<String> gifList = new ArrayList<>();
                String gifPath = UriUtils.getPath(this, currentUri);
                if (gifPath != null && gifPath.length() > 0) {
                    gifList.add(gifPath);
                    startActivity(GifMakerActivity.createImageListIntent(getApplicationContext(), gifList));
                }
            }
        }
        return panelsHandled;
    }

    /**
     * With a currentUri, it loads the folder containing that file and records the view. Without
     * one, it loads the album directory and posts the quit runnable if that directory has no GIFs.
     * It then builds one pager page per file and selects the page whose path matches currentUri.
     */
    private void setupPager() {
        if (currentUri != null) {
            folderPath = null;
            setFolderFromUri(currentUri);
            fileList = new ImageFileList();
            if (folderPath != null) {
                fileList.loadGifFolder(folderPath);
            }
            openFromUri(currentUri);
        } else if (!loadFolder(null)) {
            runOnUiThread(new GifDetailQuitRunnable(this));
            return;
        }

        // The page count is fixed when the adapter is built; because the pager is rebuilt on every
        // resume, files added while paused appear after the next resume.
        pagerAdapter = new GifDetailPagerAdapter(this, getSupportFragmentManager(), fileList.size());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.activity_horizontal_margin));
        // Keeps only one page on each side of the visible page alive.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new GifDetailPageListener(this));
        // The custom page transformer is applied only when ViewUtils.hasHoneycomb() is true.
        if (ViewUtils.hasHoneycomb()) {
            pager.setPageTransformer(true, new PageTransformer());
        }

        // The current page is looked up by the resolved path, so it only matches when that path is
        // spelled the same way as the entries loadGifFolder stored.
        String gifPath = getPathFromUri(currentUri);
        int gifIndex = fileList.indexOfPath(gifPath);
        pager.setCurrentItem(gifIndex);
    }

    private void setShareIntent(@NonNull Intent shareIntent) {
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    private void shareImage(@NonNull Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        setShareIntent(shareIntent);
    }

    /**
     * Quietly ignores a null path, a directory or a missing file.
     */
    private void shareFile(@Nullable String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file != null && !file.isDirectory() && file.exists()) {
            shareImage(Uri.fromFile(file));
        }
    }

    private String getPathFromUri(@NonNull Uri uri) {
        return UriUtils.getPath(getApplicationContext(), uri);
    }

    /**
     * Dispatches on the action, and every branch requires a type starting with "image/". SEND and
     * EDIT read EXTRA_STREAM; VIEW reads the data Uri. A false result, meaning no Uri or a non-GIF
     * passed on, posts that branch's close runnable. Other actions leave currentUri untouched for
     * setupPager.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    if (!openStreamFromIntent(intent)) {
                        runOnUiThread(new GifDetailExitRunnable(this));
                    }
                }
            } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    if (!openImageFromIntent(intent)) {
                        runOnUiThread(new GifDetailCloseTask(this));
                    }
                }
            } else if (Intent.ACTION_EDIT.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    if (!openStreamFromIntent(intent)) {
                        runOnUiThread(new GifDetailCloseAction(this));
                    }
                }
            }
        }
    }

    /**
     * Converts the theme's actionBarSize to pixels, for example 56 dp at density 3 gives 168 px,
     * and falls back to the AppCompat default height if that yields 0. The spacer added below
     * keeps content clear of the action bar.
     */
    private void setupActionBarPadding() {
        actionBar = getSupportActionBar();
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0) {
            actionBarHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        }
        // fill the panel with a spacer view as tall as the action bar
        LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.left_dummy);
        if (bottomPanel != null) {
            bottomPanel.removeAllViews();
            View dummyView = new View(this);
            dummyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    actionBarHeight));
            bottomPanel.addView(dummyView);
        }
    }

    /**
     * The share provider only exists once the menu is created, so it is seeded here from
     * currentUri; the selected page is pushed later when the share item is tapped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gif_detail_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        // Fetch the ShareActionProvider and store in global
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenuItem);
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(buildShareIntent());
        }
        return super.onCreateOptionsMenu(menu);
    }

    private Intent buildShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (currentUri != null) {
            String currentPath = getCurrentPath();
            File file = currentPath == null ? null : new File(currentPath);
            if (file == null || !file.exists()) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.setType("image/*");
            }
        } else {
            shareIntent.setType("image/*");
        }
        return shareIntent;
    }

    /**
     * Handler() binds to the calling thread's looper, so the load runnable runs only after the
     * current lifecycle callback has finished.
     */
    private void postInit() {
        Handler handler = new Handler();
        handler.post(new GifDetailLoadRunnable(this));
    }

    private void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Package-private and final, so code outside this class can hide the bar without going through
     * setBarVisible.
     */
    final void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * The header panel takes priority: the side and footer panels are faded only when the layout
     * has no header. Visibility is set right after the fade starts, so the view stays hidden once
     * the animation ends.
     */
    private void hideControls() {
        if (headerBar != null) {
            headerBar.clearAnimation();
            fadeOutAnimation.reset();
            headerBar.startAnimation(fadeOutAnimation);
            headerBar.setVisibility(View.INVISIBLE);
        } else if(sideBar!=null && footerBar!=null) {
            sideBar.clearAnimation();
            footerBar.clearAnimation();
            fadeOutAnimation.reset();
            sideBar.startAnimation(fadeOutAnimation);
            footerBar.startAnimation(fadeOutAnimation);
            sideBar.setVisibility(View.INVISIBLE);
            footerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors hideControls with the fade-in animation and VISIBLE.
     */
    private void showControls() {
        if (headerBar != null) {
            headerBar.clearAnimation();
            fadeOutAnimation.reset();
            headerBar.startAnimation(fadeInAnimation);
            headerBar.setVisibility(View.VISIBLE);
        } else if(sideBar!=null && footerBar != null) {
            sideBar.clearAnimation();
            footerBar.clearAnimation();
            fadeInAnimation.reset();
            sideBar.startAnimation(fadeInAnimation);
            footerBar.startAnimation(fadeInAnimation);
            sideBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call posts its own runnable on a new Handler for the current thread, delayed by
     * hideDelayMillis.
     */
    private void scheduleAutoHide() {
        Handler handler = new Handler();
        handler.postDelayed(new GifDetailRefreshRunnable(this), hideDelayMillis);
    }

    /**
     * Needs the layout to be set first. It adds a banner ad view when ads are enabled, and
     * otherwise empties the container and drops the banner reference.
     */
    private void setupBannerAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerLayout);
        if (adContainer != null) {
            if (adsEnabled) {
                adBanner = new BDBannerAd(this, "YOUR_BAIDU_APP_KEY", "YOUR_BAIDU_AD_PLACE_ID");
                if (adBanner != null) {
                    adContainer.addView(adBanner);
                }
            } else {
                adContainer.removeAllViews();
                adBanner = null;
            }
        }
    }

    private void onResumeHook() {
    }

    private void onPauseHook() {
    }

    /**
     * Reflects currentUri, not the pager page currently shown; getSelectedGifPath gives the
     * visible page instead.
     */
    public String getCurrentPath() {
        return getPathFromUri(currentUri);
    }

    /**
     * Showing also queues another auto-hide runnable; hiding queues nothing.
     */
    public void setBarVisible(boolean isVisible) {
        if (isVisible) {
            showActionBar();
            showControls();
            scheduleAutoHide();
        } else {
            hideActionBar();
            hideControls();
        }
    }

    /**
     * Returns the path at the pager's current index only if it exists as a non-directory file. It
     * returns null when the pager is torn down (between onPause and onResume), when fileList is
     * null, or when the file has since vanished.
     */
    public String getSelectedGifPath() {
        String gifPath = null;
        if (pager != null && fileList != null) {
            int index = pager.getCurrentItem();
            gifPath = fileList.getPath(index);
            if (gifPath == null) {
                return null;
            } else {
                File file = new File(gifPath);
                if (file != null && !file.isDirectory() && file.exists()) {
                    return gifPath;
                }
            }
        }
        return null;
    }

    /**
     * Opening the file with GifInfoExtractor and recycling it at once checks that it is readable.
     * An IOException shows the no-image toast instead of starting GifConcatActivity. The button
     * argument is not used.
     */
    public void cutGif(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        Intent cutIntent = GifConcatActivity.createIntent(getApplicationContext(), gifPath);
        if (cutIntent != null) {
            startActivity(cutIntent);
        }
    }

    /**
     * Returning false leaves every popup menu click unhandled here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }


    /**
     * Each call flips barVisible and applies it, so two calls restore the original state.
     */
    @Override
    public void refresh() {
        barVisible = !barVisible;
        setBarVisible(barVisible);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Drops view references and detaches the pager's listeners once the activity is finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        headerBar = null;
        footerBar = null;
        sideBar = null;
        if (pager != null) {
            pager.clearOnPageChangeListeners();
            ViewUtils.releaseViews(pager);
            pager = null;
        }
        actionBar = null;
    }

    /**
     * The share item first points the provider at the selected page's file, then defers to super.
     * The tool items call the same methods as the on-screen buttons; those methods ignore the View
     * they receive. The license item opens a full-size dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_share) {
            shareFile(getSelectedGifPath());
            result = super.onOptionsItemSelected(item);
        } else if (id == R.id.action_edit) {
            startEditor(findViewById(R.id.action_edit));
        } else if (id == R.id.action_crop) {
            startCrop(findViewById(R.id.action_crop));
        } else if (id == R.id.action_colorization) {
            setGifColor(findViewById(R.id.action_colorization));
        } else if (id == R.id.action_info) {
            startInfo(findViewById(R.id.action_info));
        } else if (id == R.id.action_license) {
            FullSizeDialogFragment ttvd = new FullSizeDialogFragment();
            ttvd.show(getSupportFragmentManager(), "License Dialog");
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Tears the pager down on every pause. If onSaveInstanceState runs after this,
     * getSelectedGifPath returns null and only the bar flag gets saved.
     */
    @Override
    public void onPause() {
        onPauseHook();
        super.onPause();
        if (pager != null) {
            pager.clearOnPageChangeListeners();
            ViewUtils.releaseViews(pager);
            pager = null;
        }
    }

    /**
     * Rebuilds the pager from currentUri and queues the first auto-hide.
     */
    @Override
    public void onResume() {
        super.onResume();
        onResumeHook();
        setupPager();
        scheduleAutoHide();
    }

    /**
     * Folder and current path are saved together only when the selection is a valid file, so
     * restoreState then takes its "image_current" branch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        String gifPath = getSelectedGifPath();
        if (gifPath != null) {
            outState.putString("image_folder", folderPath);
            outState.putString("image_current", gifPath);
        }
        outState.putBoolean("extra_showbar", barVisible);
    }

    /**
     * Same readability check as cutGif, then opens GifColorizeActivity for the selected GIF.
     */
    public void setGifColor(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        Intent colorIntent = GifColorizeActivity.createIntent(getApplicationContext(), gifPath);
        if (colorIntent != null) {
            startActivity(colorIntent);
        }
    }

    /**
     * Same readability check as cutGif, then opens GifCropActivity.
     */
    public void startCrop(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }


        Intent cropIntent = GifCropActivity.createIntent(getApplicationContext(), gifPath);
        if (cropIntent != null) {
            startActivity(cropIntent);
        }

    }

    /**
     * Same readability check, then opens the selected GIF in GifMakerActivity through its file
     * intent, unlike the image-list intent used for non-GIF images.
     */
    public void startEditor(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        Intent makerIntent = GifMakerActivity.createFileIntent(getApplicationContext(), gifPath);
        if (makerIntent != null) {
            startActivity(makerIntent);
        }
    }

    /**
     * Same readability check, then opens GifInGifActivity with the selected GIF.
     */
    public void startGifInGif(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }


        Intent gifIntent = GifInGifActivity.createIntent(getApplicationContext(), gifPath);
        if (gifIntent != null) {
            startActivity(gifIntent);
        }

    }

    /**
     * Unlike the other tools, this only requires a non-empty path; the file is not opened before
     * the info dialog is shown.
     */
    public void startInfo(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath != null && gifPath.length() > 0) {
            FileInfoDialog fileInfoDialog = FileInfoDialog.newInstance(gifPath);
            fileInfoDialog.show(getSupportFragmentManager(), "Save Gif");
        } else {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same readability check, then opens StickerActivity with the selected GIF.
     */
    public void startPhotoEmoji(View button) {
        String gifPath = getSelectedGifPath();
        if (gifPath == null || gifPath.length() == 0) {
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            GifInfoExtractor extractor = new GifInfoExtractor(gifPath);
            extractor.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hint_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        Intent stickerIntent = StickerActivity.createIntent(getApplicationContext(), gifPath);
        if (stickerIntent != null) {
            startActivity(stickerIntent);
        }
    }
}
