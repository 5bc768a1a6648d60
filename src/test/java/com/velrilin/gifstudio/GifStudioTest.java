/*
 * Tests the GifStudio hub: its navigation drawer, opening a GIF through the app's chooser, and the
 * menu's update check. startHub() is public and static so other test classes can reach the hub the
 * way a user does, through the launcher's disclaimer screen. After each click or menu call the
 * tests idle the main looper, so fragment transactions and posted work finish before anything is
 * asserted.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.gui.AlbumFragment;
import com.velrilin.gifstudio.gui.GalleryFragment;
import com.velrilin.gifstudio.splash.SplashEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifStudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Starts the hub as a user does: agree to the disclaimer on the launcher screen, with the
     * permissions granted, then start the app again; the launcher then opens GifStudio.
     */
    public static ActivityController<GifStudio> startHub() {
        // Both permissions are granted first, so neither launcher start stops on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashEntryActivity disclaimer = Robolectric.buildActivity(SplashEntryActivity.class).setup().get();
        ((CheckBox) disclaimer.findViewById(R.id.tick)).setChecked(true);
        disclaimer.findViewById(R.id.agreeButton).performClick();
        // This second launch comes after the disclaimer was agreed, so its first started activity
        // is the hub intent.
        SplashEntryActivity later = Robolectric.buildActivity(SplashEntryActivity.class).setup().get();
        Intent hub = shadowOf(later).getNextStartedActivity();
        // what the first start opened is done with; a test reads only what the hub starts
        while (shadowOf(later).getNextStartedActivity() != null) {
        }
        // The hub is built from the launcher's own intent, so it gets whatever extras the launcher
        // set.
        return Robolectric.buildActivity(GifStudio.class, hub).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensTheAlbumFirstAndItemOneShowsTheGallery() {
        GifStudio studio = startHub().get();
        idle();
        Fragment album = studio.getSupportFragmentManager().findFragmentByTag("image_album_frag");
        assertTrue(album instanceof AlbumFragment);
        assertEquals(11, studio.getCurrentPosition());

        ListView menu = (ListView) studio.findViewById(R.id.list);
        assertEquals(studio.getString(R.string.navigation_itm_photo), ((com.velrilin.gifstudio.liveo.Model.NavigationMenu.Entry) menu.getItemAtPosition(1)).title);
        // Clicking entry 1, the photo item, swaps in the gallery fragment once the looper runs the
        // transaction.
        menu.performItemClick(null, 1, 1);
        idle();
        assertTrue(studio.getSupportFragmentManager().findFragmentByTag("image_folder_frag") instanceof GalleryFragment);

        // the footer exits
        studio.findViewById(R.id.footerDrawer).performClick();
        assertTrue(studio.isFinishing());
    }

    @Test
    public void openAGifPicksItInTheAppsChooserAndShowsItInTheViewer() throws Exception {
        GifStudio studio = startHub().get();
        idle();
        File gif = ComposerTestSupport.solidGif(tmp.newFile("picked.gif"), 4, 4, 0xFFFF0000);

        ((ListView) studio.findViewById(R.id.list)).performItemClick(null, 7, 7);
        idle();
        ComposerTestSupport.pickInChooser(studio, 101, 0, gif);
        Intent viewer = shadowOf(studio).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(gif), viewer.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Serves an update through file URIs: update.apk holds 20000 zero bytes and update.json names
     * a versionCode and the apk's location, and the UPDATE_URL meta-data points at the json. Menu
     * item 18 starts the check with the progress dialog showing. The loop idles and sleeps for up
     * to 10 s until the dialog closes, then the last toast is returned.
     */
    private static String checkForUpdate(GifStudio studio, int versionCode, File dir) throws Exception {
        File apk = new File(dir, "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[20000]);
        }
        File description = new File(dir, "update.json");
        try (FileOutputStream out = new FileOutputStream(description)) {
            out.write(("{\"versionCode\": " + versionCode + ", \"package\": \"" + apk.toURI() + "\"}").getBytes("UTF-8"));
        }
        shadowOf(studio.getPackageManager()).getInternalMutablePackageInfo(studio.getPackageName())
                .applicationInfo.metaData.putString(BDAutoUpdateSDK.UPDATE_URL, description.toURI().toString());
        // Cleared so a toast from an earlier check is not mistaken for this one's.
        ShadowToast.reset();
        studio.onMenuSelected(18);
        assertTrue(studio.progressDialog.isShowing());
        long deadline = System.currentTimeMillis() + 10000;
        while (studio.progressDialog.isShowing() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(studio.progressDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateCheckDownloadsAndInstallsANewerVersionOnly() throws Exception {
        File dir = tmp.newFolder();
        GifStudio studio = startHub().get();
        idle();

        // versionCode 1 is not newer than the installed app, so the check only toasts its
        // no-new-version text.
        assertEquals("没有新版本", checkForUpdate(studio, 1, dir));

        // versionCode 2 is newer, so no toast is shown and the download then leads to an install
        // intent.
        assertEquals(null, checkForUpdate(studio, 2, dir));
        Intent install = null;
        long deadline = System.currentTimeMillis() + 10000;
        // The install screen is started from the application, so the test polls there for up to 10
        // s.
        while (install == null && System.currentTimeMillis() < deadline) {
            idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file is 20000 bytes long, the same as the apk written, so the download
        // copied it whole.
        assertEquals(20000, new File(install.getData().getPath()).length());
    }
}
