/*
 * Runs the download service under Robolectric against a real HTTP server on the loopback address.
 * Each test registers handlers that send fixed GIF bytes and builds the service intent from URL
 * and album-path arrays paired by index. It then calls onHandleIntent directly and drains the main
 * looper, so posted toasts, notifications and broadcasts have landed before the asserts. A
 * receiver registered in setUp appends every album-refresh broadcast to the shared refreshes list,
 * which the tests count. The second test also shows the demo download dialog and inspects the
 * intent its OK button starts.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.gui.DownloadDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Created and started fresh for every test in setUp on a port the system picks, and stopped in
     * tearDown.
     */
    private HttpServer server;
    private Application app;
    /**
     * JUnit builds a new test instance per test method, so this list starts empty in each test and
     * only counts that test's broadcasts.
     */
    private final List<Intent> refreshes = new ArrayList<>();

    /** A 1x1 GIF of the given grey level. */
    private static byte[] gif(int grey) {
        // Only the three grey bytes vary with the argument, so two calls with different levels
        // give contents the asserts can tell apart byte for byte.
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) grey, (byte) grey, (byte) grey, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
    }

    private void serve(String path, byte[] body) {
        // Every request to this path gets status 200 with the exact body length declared up front,
        // then the body; closing the stream through try-with-resources ends the exchange.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Reads the port actually bound, because setUp binds port 0 and the system chooses the real
     * one.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 asks for any free port, and a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        // listens as the hub does, without handling the result, so the final receiver posts
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("com.cognitivedoird.gifstudio.ALBUM_REFRESHED"));
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    private void run(Intent intent) {
        // create() only runs the service's onCreate; onHandleIntent is then called on the test
        // thread, so all downloads finish before run returns.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Runs everything the service posted to the main thread; without it the toast,
        // notifications and broadcast deliveries would not be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void twoLoopbackGifsLandInTheAlbumAndTheAlbumRefreshGoesOut() throws Exception {
        serve("/GS001.gif", gif(0x20));
        serve("/GS002.gif", gif(0xe0));
        File album = FileUtils.getAlbumDir();
        String[] files = {new File(album, "GS001.gif").getPath(), new File(album, "GS002.gif").getPath()};

        run(DownloadService.createIntent(app, new String[]{url("/GS001.gif"), url("/GS002.gif")}, files));

        assertArrayEquals(gif(0x20), Files.readAllBytes(new File(files[0]).toPath()));
        assertArrayEquals(gif(0xe0), Files.readAllBytes(new File(files[1]).toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0]));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[1]));
        // One refresh covers the whole batch of two files, not one per file.
        assertEquals(1, refreshes.size());
        // The asserts treat 93021025 as the progress notification, which must be gone, and
        // 93021026 as the result notification, titled with R.string.view on success.
        assertNull("progress notification gone", shadowOf(notifications()).getNotification(93021025));
        Notification done = shadowOf(notifications()).getNotification(93021026);
        assertEquals(app.getString(R.string.view), shadowOf(done).getContentTitle().toString());
    }

    @Test
    public void noNetworkFailedDownloadAndTheDialogsIntent() throws Exception {
        // no network: a toast, nothing fetched, nothing posted
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the service report no connection and fetch nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        serve("/GS001.gif", gif(0x20));
        File target = new File(FileUtils.getAlbumDir(), "GS001.gif");
        run(DownloadService.createIntent(app, new String[]{url("/GS001.gif")}, new String[]{target.getPath()}));
        assertFalse(target.exists());
        assertEquals(app.getString(R.string.toast_no_network_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(refreshes.isEmpty());

        // a file the server lacks: the progress notification goes, and the failure is posted
        shadowOf(cm).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The server has no context for /missing.gif, so it answers that request with 404 while
        // the first URL still succeeds.
        run(DownloadService.createIntent(app, new String[]{url("/GS001.gif"), url("/missing.gif")},
                new String[]{target.getPath(), new File(FileUtils.getAlbumDir(), "missing.gif").getPath()}));
        assertNull(shadowOf(notifications()).getNotification(93021025));
        // refreshes was still empty after the offline run, so a size of 1 means this partly failed
        // batch still sent exactly one refresh.
        assertEquals(1, refreshes.size());
        Notification failed = shadowOf(notifications()).getNotification(93021026);
        // With one file failing, the result notification is titled with the error string instead
        // of the view string.
        assertEquals(app.getString(R.string.editor_saved_error), shadowOf(failed).getContentTitle().toString());

        // the dialog's OK starts the service with each demo URL paired with its album file
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tag is reused below to find the fragment and reach its AlertDialog.
        DownloadDialogFragment.newInstance().show(host.getSupportFragmentManager(), "Download_demo");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) DownloadDialogFragment.class.cast(
                host.getSupportFragmentManager().findFragmentByTag("Download_demo")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow application records startService calls instead of running them, so the intent
        // can be inspected.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        String[] urls = started.getStringArrayExtra("extra_url_list");
        String[] paths = started.getStringArrayExtra("extra_file_list");
        assertEquals(3, urls.length);
        for (int i = 0; i < urls.length; i++) {
            // Takes everything after the last slash as the file name; each path must be the album
            // directory plus that name, at the same index as its URL.
            String name = urls[i].substring(urls[i].lastIndexOf('/') + 1);
            assertEquals(new File(FileUtils.getAlbumDir(), name).getPath(), paths[i]);
        }
    }
}
