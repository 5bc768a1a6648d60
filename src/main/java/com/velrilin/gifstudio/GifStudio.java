/*
 * Runs the main navigation drawer screen and routes each drawer choice to a fragment, an activity,
 * a content picker, a web page or a dialog. initDrawer builds the menu, wires the drawer
 * listeners, decides the static showAd flag from the Wi-Fi state and stored usage counters,
 * configures the rating reminder, starts the background update thread once and triggers a silent
 * update check. onMenuSelected switches on the drawer position; picker results come back to
 * onActivityResult keyed by request codes 101, 201 and 301. One receiver for network-state and
 * album-refresh broadcasts is registered on each resume and removed on destroy or on the exit
 * choice. The static albumPath caches the album folder between menu selections and is cleared on
 * exit and destroy.
 */
package com.velrilin.gifstudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.velrilin.gifstudio.ads.AdManager;
import com.velrilin.gifstudio.camera.CameraFragment;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.gui.ActionCallback2;
import com.velrilin.gifstudio.gui.ActionDialogFragment;
import com.velrilin.gifstudio.gui.ActionDialogFragment2;
import com.velrilin.gifstudio.gui.AlbumFragment;
import com.velrilin.gifstudio.gui.DownloadDialogFragment;
import com.velrilin.gifstudio.gui.FrameDialog;
import com.velrilin.gifstudio.gui.GalleryFragment;
import com.velrilin.gifstudio.liveo.LiveoActivity;
import com.velrilin.gifstudio.liveo.Model.NavigationMenu;
import com.velrilin.gifstudio.liveo.callback.DrawerItemListener;
import com.velrilin.gifstudio.liveo.callback.NavigationCallback;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The main activity of the application.
 *
 * This activity enables user to access all main functionalities of GifStudio.
 */
public class GifStudio extends LiveoActivity implements GifViewCallback, ActionCallback2, DrawerItemListener {

    /**
     * Static so other screens can read it; onResume resets it to the Wi-Fi state and initDrawer
     * may change it from the stored counters.
     */
    static public boolean showAd = false;
    /**
     * Null means the album folder has not been looked up yet; onMenuSelected case 11 uses that to
     * choose between first-time setup and reopening the album.
     */
    static String albumPath = null;
    private GifStudioNetworkReceiver networkReceiver = null;
    ProgressDialog progressDialog;
    /**
     * Guard for startBackgroundWork; volatile so a write from another thread is seen here.
     */
    volatile boolean updating = false;
    private NavigationMenu drawerModel;
    private NavigationCallback drawerListener = new GifStudioMenuListener(this);
    private View.OnClickListener leftClickListener = new GifStudioPhotoClickListener(this);
    private View.OnClickListener rightClickListener = new GifStudioExitListener(this);

    /** Update interval of one day, in milliseconds. */
    private final long updateIntervalMs = 24 * 60 * 60 * 1000;

    public GifStudio() {
    }

    final boolean isOnWifi() {
        return ViewUtils.isWifiConnected(this);
    }

    private void registerNetworkReceiver() {
        // Unregistering first means repeated resumes never leave two registrations of the receiver
        // alive.
        unregisterNetworkReceiver();
        networkReceiver = new GifStudioNetworkReceiver(this);
        IntentFilter mFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        IntentFilter mAlbumFilter = new IntentFilter("com.cognitivedoird.gifstudio.ALBUM_REFRESHED");
        // Both filters go to the same receiver through the application context, the same context
        // unregisterNetworkReceiver uses.
        getApplicationContext().registerReceiver(networkReceiver, mFilter);
        getApplicationContext().registerReceiver(networkReceiver, mAlbumFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void startBackgroundWork() {
        // The check and the set happen under one lock, so two calls cannot both start an
        // UpdateRunnable thread; while updating stays true, later calls return at once.
        synchronized (this) {
            if (updating == true) return;
            updating = true;
        }

        Thread thread = new Thread(new UpdateRunnable(this));
        thread.start();
    }

    @Override
    public void onGifLoaded() {
        FragmentManager mFM;
        FragmentTransaction mTX;

        long kRemainMB = FileUtils.getAvailableMegabytes();
        int kFPS = 100;

        // Scales the value handed to CameraFragment with free storage: 100 MB gives 25, 40 MB
        // gives 10, 0 MB gives 0, and 160 MB or more keeps 100.
        if (kRemainMB < 160) kFPS = (int) (kRemainMB / 4);
        if (kFPS > 100) kFPS = 100;

        mFM = getSupportFragmentManager();
        mTX = mFM.beginTransaction();
        // Added to the back stack so Back returns to the previous screen.
        mTX.replace(R.id.container, CameraFragment.newInstance(kFPS, 5), "video_camera_frag");
        mTX.addToBackStack(null);
        mTX.commit();
    }

    @Override
    public void onMenuSelected(int id) {
        FragmentManager mFM = getSupportFragmentManager();
        FragmentTransaction mTX;
        Intent mIntent;
        Fragment mFG;

        // Counting each header, item and separator added in initDrawer as one position, the ids
        // 1–7, 10–13 and 16–18 fall on the menu items.
        switch (id) {
            case 1:
                onGifReleased();
                break;
            case 2:
                onGifLoaded();
                break;
            case 3:
                mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), StickerActivity.class);
                this.startActivity(mIntent);
                break;
            case 4:
                mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), GifInGifActivity.class);
                this.startActivity(mIntent);
                break;
            case 5:
                mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), GifConcatActivity.class);
                this.startActivity(mIntent);
                break;
            case 6:

                // Video import is offered only where TextureView is supported; otherwise a notice
                // explains the device's SDK is too old.
                if (ViewUtils.isTextureViewSupported()) {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    boolean isActivityAvailable = (this.getPackageManager().queryIntentActivities(intent, 0).size() > 0);
                    // Returning here also skips the toolbar elevation update at the end of this
                    // method.
                    if (isActivityAvailable == false) {
                        return;
                    }
                    // Request code 301 sends the chosen video to onActivityResult's video branch.
                    if (intent.resolveActivity(this.getPackageManager()) != null) startActivityForResult(intent, 301);

                } else {
                    ActionDialogFragment dg = ActionDialogFragment.newInstance(null, getString(R.string.install_failed_older_sdk));
                    dg.show(getSupportFragmentManager(), "Ack_Dialog");
                }

                break;
            case 7:
                mIntent = new Intent("android.intent.action.GET_CONTENT");
                mIntent.setType("image/gif");

                boolean isActivityAvailable = (this.getPackageManager().queryIntentActivities(mIntent, 0).size() > 0);
                if (isActivityAvailable == false) {
                    return;
                }
                // Request code 101 routes the picked file through onActivityResult's GIF-or-image
                // branch.
                if (mIntent.resolveActivity(this.getPackageManager()) != null) startActivityForResult(mIntent, 101);

                break;
            case 10:
                mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), GifBookmarkActivity.class);
                this.startActivity(mIntent);
                break;
            case 11:
                // On the first visit the album fragment is added without a back-stack entry; when
                // no album folder is found, a FrameDialog is shown instead and albumPath stays
                // null.
                if (GifStudio.albumPath == null || GifStudio.albumPath.isEmpty()) {
                    File albumDir = FileUtils.getAlbumDir();
                    if (albumDir != null) {
                        GifStudio.albumPath = albumDir.toString();
                        int size = (int) getResources().getDimension(R.dimen.gridview_panel_thumbnail_size);
                        mFG = AlbumFragment.newInstance(GifStudio.albumPath, size, 1);

                        mTX = mFM.beginTransaction();
                        mTX.add(R.id.container, mFG, "image_album_frag");
                        mTX.commit();
                    } else {
                        FrameDialog albumDialog = new FrameDialog();
                        albumDialog.show(mFM, "dialog");
                    }
                } else {
                    // On later visits any attached album fragment is removed and a new one
                    // replaces the container content, with a back-stack entry.
                    mTX = mFM.beginTransaction();
                    mFG = mFM.findFragmentByTag("image_album_frag");
                    if (mFG != null && mFG.isAdded() == true)
                        mTX.remove(mFG);

                    int size = (int) getResources().getDimension(R.dimen.gridview_panel_thumbnail_size);
                    mFG = AlbumFragment.newInstance(GifStudio.albumPath, size, 1);

                    mTX.replace(R.id.container, mFG, "image_album_frag");
                    mTX.addToBackStack(null);
                    mTX.commit();
                }
                break;
            case 12:
                // Off Wi-Fi, the page opens only through the reminder dialog rather than directly.
                if (isOnWifi()) onSecondAction();
                else {
                    ActionDialogFragment2 dialog = ActionDialogFragment2.newInstance(this, 2, getString(R.string.dialog_reminder_no_wifi));
                    dialog.show(getSupportFragmentManager(), "Online Album");
                }
                break;
            case 13:
                DownloadDialogFragment dgDownDemo = DownloadDialogFragment.newInstance();
                dgDownDemo.show(this.getSupportFragmentManager(), "Download_demo");

                break;
            case 16:
                if (isOnWifi()) onThirdAction();
                else {
                    ActionDialogFragment2 dialog = ActionDialogFragment2.newInstance(this, 3, getString(R.string.dialog_reminder_no_wifi));
                    dialog.show(getSupportFragmentManager(), "Help Dialog");
                }
                break;
            case 17:
                mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), AboutActivity.class);
                this.startActivity(mIntent);
                break;
            case 18:
                // The indeterminate progress dialog is shown before the update check and is kept
                // in a field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.show();

                BDAutoUpdateSDK.cpUpdateCheck(this, new UpdateCheckCallback(this));
                break;
            case 19:
                // Same cleanup as onDestroy: clears the cached album path, the receiver, the user
                // photo and the drawer list views.
                GifStudio.albumPath = null;
                unregisterNetworkReceiver();

                if (userPhoto != null) {
                    userPhoto.setImageDrawable(null);
                    userPhoto = null;
                }

                ListView listView = (ListView) findViewById(R.id.list);
                if (listView != null) ViewUtils.releaseViews(listView);

                rightClickListener = null;
                leftClickListener = null;

                break;
            default:
                break;
        }

        // Only the camera screen, id 2, gets a flat toolbar.
        if (id != 2) setToolbarElevation(15.0F);
        else setToolbarElevation(0.0F);
    }

    public void openGifDetail(Uri gifUri) {
        Intent intent = GifDetailActivity.createShareIntent(getApplicationContext(), gifUri);
        // A null share intent is ignored.
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void initDrawer(Bundle savedInstanceState) {
        userPhoto.setImageResource(R.drawable.nav_user_photo);
        drawerModel = new NavigationMenu();

        drawerModel.addHeader(getString(R.string.navigation_cat_create));

        drawerModel.addItem(getString(R.string.navigation_itm_photo), R.drawable.ic_nav_photo);
        drawerModel.addItem(getString(R.string.navigation_itm_camera), R.drawable.ic_nav_camera);
        drawerModel.addItem(getString(R.string.navigation_itm_sticker), R.drawable.ic_nav_sticker);
        drawerModel.addItem(getString(R.string.navigation_gif_in_gif), R.drawable.ic_nav_gif_in_gif);
        drawerModel.addItem(getString(R.string.navigation_itm_postedit), R.drawable.ic_nav_postedit);
        if (ViewUtils.isTextureViewSupported())
            drawerModel.addItem(getString(R.string.editor_import_video), R.drawable.ic_nav_video);
        else
            drawerModel.addDisabledItem(getString(R.string.editor_import_video), R.drawable.ic_nav_video);

        drawerModel.addItem(getString(R.string.navigation_itm_open), R.drawable.ic_nav_open);
        drawerModel.addSeparator();

        drawerModel.addHeader(getString(R.string.navigation_cat_album));

        drawerModel.addItem(getString(R.string.navigation_itm_bookmark), R.drawable.ic_nav_bookmark);
        drawerModel.addItem(getString(R.string.navigation_itm_local), R.drawable.ic_nav_local);
        drawerModel.addItem(getString(R.string.navigation_itm_online), R.drawable.ic_nav_online);
        drawerModel.addItem(getString(R.string.navigation_itm_demo), R.drawable.ic_nav_demo);
        drawerModel.addSeparator();

        drawerModel.addHeader(getString(R.string.navigation_cat_info));

        drawerModel.addItem(getString(R.string.navigation_itm_help), R.drawable.ic_nav_help);
        drawerModel.addItem(getString(R.string.navigation_itm_about), R.drawable.ic_nav_about);
        drawerModel.addItem(getString(R.string.navigation_itm_update), R.drawable.ic_nav_update);

        // Starting position 11 opens on the local album entry.
        super.configureDrawer(this)
                .startingPosition(11)

                .items(drawerModel.getItems())

                .selectedItemColor(R.color.background_floating_material_dark)
                .itemColor(R.color.bright_foreground_material_dark)

                .headerTextColor(R.color.background_material_dark)
                .iconColor(R.color.bright_foreground_disabled_material_dark)

                .backgroundColor(R.color.nliveo_blue_colorPrimary)
                .separatorColor(R.color.nliveo_blue_colorPrimary)
                .footerItem(R.string.navigation_itm_exit, R.drawable.ic_nav_exit)

                .onUserPhotoClick(leftClickListener)

                .navigationListener(drawerListener)

                .onFooterClick(rightClickListener)

                .build();

        setToolbarElevation(getCurrentPosition() != 2 ? 15.0F : 0.0F);

        if (isOnWifi() == true) {
            onAdEligible();
            // at wifi, show ads
            GifStudio.showAd = true;

            SharedPreferences kPrefs = getApplicationContext().getSharedPreferences("ad_display", MODE_PRIVATE);
            SharedPreferences.Editor kPrefsEditor = kPrefs.edit();

            // On Wi-Fi each launch adds one to wifi_usage and enables ads.
            long kWifiCounter = kPrefs.getLong("wifi_usage", 0) + 1;
            kPrefsEditor.putLong("wifi_usage", kWifiCounter);

            kPrefsEditor.apply();

        } else {
            SharedPreferences kPrefs = getApplicationContext().getSharedPreferences("ad_display", MODE_PRIVATE);
            SharedPreferences.Editor kPrefsEditor = kPrefs.edit();

            // The non-Wi-Fi count includes this launch. Once wifi_usage exceeds 20, ads are shown
            // with probability wifi/(wifi+non-Wi-Fi): 30 and 10 give 0.75. At 20 or below, showAd
            // keeps its current value.
            long kNonWifiCounter = kPrefs.getLong("unusage", 0) + 1;
            kPrefsEditor.putLong("unusage", kNonWifiCounter);
            long kWifiCounter = kPrefs.getLong("wifi_usage", 0);

            kPrefsEditor.apply();

            if (kWifiCounter > 20) {
                double kWifiDisplayProb = (double) kWifiCounter / (double) (kNonWifiCounter + kWifiCounter);
                if (Math.random() < kWifiDisplayProb) GifStudio.showAd = true;
                else GifStudio.showAd = false;
            }
        }

        // Configured with counts of 7, 15 and 4 and the rating prompt strings.
        AdManager rateReminder = new AdManager(this);
        rateReminder.setDayCount(7);
        rateReminder.setLaunchCount(15);
        rateReminder.setReminderCount(4);
        rateReminder.setMessages(R.string.rate_title, R.string.rate_explanation, R.string.rate_now,
                R.string.rate_later, R.string.rate_never);

        // Starts at most one update thread, even when initDrawer runs again.
        startBackgroundWork();

        BDAutoUpdateSDK.silenceUpdateAction(this);
    }

    @Override
    public void onFirstAction() {
        String[] downloadUrls = new String[]{"http://www.vendor.example/wp-content/uploads/2014/11/demo.gif",
                "http://www.vendor.example/wp-content/uploads/2015/01/animated_gif_the_under_water_world.gif",
                "http://www.vendor.example/wp-content/uploads/2014/09/GS20140903221252.gif"
        };

        File albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GifStudio/Album");
        File fontDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GifStudio/ttf");
        // mkdirs creates the GifStudio parent, which lets the single-level mkdir for the font
        // folder succeed.
        albumDir.mkdirs();
        fontDir.mkdir();

        // The three target paths line up with the three downloads by index.
        String[] albumFiles = new String[]{FileUtils.getAlbumDir().toString() + File.separator + "demo.gif",
                FileUtils.getAlbumDir().toString() + File.separator + "the_under_water_world.gif",
                FileUtils.getAlbumDir().toString() + File.separator + "GS20140903221252.gif"};

        Intent downloadServiceIntent = DownloadService.createIntent(this.getApplicationContext(), downloadUrls, albumFiles);
        // Nothing is started when DownloadService returns no intent.
        if (downloadServiceIntent != null)
            this.getApplicationContext().startService(downloadServiceIntent);
    }

    @Override
    public void onSecondAction() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/android-apps/gifstudio/album/"));
        // Returns quietly when no activity handles the page.
        boolean isActivityAvailable = (this.getPackageManager().queryIntentActivities(mIntent, 0).size() > 0);
        if (isActivityAvailable == false) {
            return;
        }
        if (mIntent != null) {
            this.startActivity(mIntent);
        }
    }

    @Override
    public void onThirdAction() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/gifstudio-how-to/"));
        // Returns quietly when no activity can show the page.
        boolean isActivityAvailable = (this.getPackageManager().queryIntentActivities(mIntent, 0).size() > 0);
        if (isActivityAvailable == false) {
            return;
        }
        if (mIntent != null) {
            this.startActivity(mIntent);
        }
    }

    @Override
    public void onGifReleased() {
        FragmentManager mFM = getSupportFragmentManager();
        FragmentTransaction mTX = mFM.beginTransaction();
        // Any attached gallery fragment is removed before a new one replaces the container
        // content, with a back-stack entry.
        Fragment mFG = mFM.findFragmentByTag("image_folder_frag");
        if (mFG != null && mFG.isAdded())
            mTX.remove(mFG);

        int size = (int) getResources().getDimension(R.dimen.gridview_panel_thumbnail_size);
        GalleryFragment gallery = GalleryFragment.newInstance(size, 1);
        mTX.replace(R.id.container, gallery, "image_folder_frag");
        mTX.addToBackStack(null);
        mTX.commit();
    }

    public void onAdEligible() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            if (uri == null) return;

            // Codes 101 and 201 take a picked file: a GIF opens its detail screen, and anything
            // else is resolved to a file path and sent as a one-item list to GifMakerActivity.
            if (requestCode == 201 || requestCode == 101) {
                boolean gifFile = UriUtils.isGif(this, uri);
                if (gifFile == true) {
                    openGifDetail(uri);
                    return;
                }
                final String filepath = UriUtils.getPath(getApplicationContext(), uri);
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(filepath);
                Intent mIntent = GifMakerActivity.createImageListIntent(getApplicationContext(), paths);
                startActivity(mIntent);
                return;
            } else if (requestCode == 301) {
                // The video Uri is passed as is, without resolving a file path.
                Intent vidToGifIntent = VideoToGifActivity.createIntent(getApplicationContext(), uri);
                startActivity(vidToGifIntent);
                return;
            }
        }
        // Results that are not OK, and unknown request codes, go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the static path makes the next album visit look the folder up again.
        GifStudio.albumPath = null;

        unregisterNetworkReceiver();

        if (userPhoto != null) {
            userPhoto.setImageDrawable(null);
            userPhoto = null;
        }

        ListView listView = (ListView) findViewById(R.id.list);
        if (listView != null) ViewUtils.releaseViews(listView);

        rightClickListener = null;
        leftClickListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume resets the ad flag to the current Wi-Fi state before the receiver is
        // registered again.
        GifStudio.showAd = isOnWifi();

        registerNetworkReceiver();
    }
}
