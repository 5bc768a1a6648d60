/*
 * Robolectric tests for the QQ share screen: opening on a GIF with a login that fails, restoring a
 * session from a token saved by QqTokenStore and logging out, and loading the avatar at
 * "figureurl_qq_2" through UserInfoListener from a local HTTP server. The SDK object lives in the
 * static ShareWithQQ.tencent, which outlives any one activity. The @Before method clears it, and
 * the asserts after setup show the activity sets it again.
 */
package com.velrilin.gifstudio.social.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.aplayer.TestGifs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ShareWithQQTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshSdk() {
        ShareWithQQ.tencent = null;
    }

    @Test
    public void opensOnTheGifAndAFailedLoginStaysLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = TestGifs.threeFrames().writeTo(folder.newFile("d.gif"));
        Intent start = ShareWithQQ.createShareIntent(app, "com.velrilin.gifstudio.social.qq.action.SHARE", gif.getPath());

        ShareWithQQ activity = Robolectric.buildActivity(ShareWithQQ.class, start).setup().get();
        // A non-null drawable shows the activity decoded the GIF file named in the intent.
        assertNotNull(((GifImageView) activity.findViewById(R.id.share_imageview)).getGifDrawable());

        // Login cannot succeed here, so the buttons keep their logged-out states and the session
        // stays invalid.
        activity.findViewById(R.id.share_register).performClick();
        assertTrue(activity.findViewById(R.id.share_register).isEnabled());
        assertFalse(activity.findViewById(R.id.share_unregister).isEnabled());
        assertFalse(ShareWithQQ.tencent.isSessionValid());

        // The share is posted to the main thread and goes to QQ with the local GIF.
        activity.findViewById(R.id.fabButton).performClick();
        // The share is posted to the main thread, so the looper must be idled first; otherwise
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Preferences start empty per test, so 1 is this one share.
        assertEquals(1L, app.getSharedPreferences("app_rater", 0).getLong("socialsharing_count", 0));
    }

    @Test
    public void storedTokenRestoresTheSessionUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject token = new JSONObject().put("openid", "o1").put("access_token", "t1").put("expires_in", "3600");
        QqTokenStore.saveToken(app, token);

        // A SHARE without a path opens too (no preview), and the stored token is in force.
        Intent start = new Intent(app, ShareWithQQ.class).setAction("com.velrilin.gifstudio.social.qq.action.SHARE");
        ActivityController<ShareWithQQ> controller = Robolectric.buildActivity(ShareWithQQ.class, start).setup();
        ShareWithQQ activity = controller.get();
        assertNull(activity.imagePath);
        assertFalse(activity.findViewById(R.id.share_register).isEnabled());
        assertTrue(activity.findViewById(R.id.share_unregister).isEnabled());
        assertEquals("o1", ShareWithQQ.tencent.getOpenId());

        activity.findViewById(R.id.share_unregister).performClick();
        assertTrue(activity.findViewById(R.id.share_register).isEnabled());
        assertFalse(activity.findViewById(R.id.share_unregister).isEnabled());
    }

    @Test
    public void avatarIsFetchedFromFigureurlQq2() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] png = pngBytes();
        // The handler sends the exact PNG length as the content length, then writes and closes the
        // body.
        server.createContext("/avatar.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            OutputStream body = exchange.getResponseBody();
            body.write(png);
            body.close();
        });
        server.start();
        try {
            // With no intent given, Robolectric starts the activity with a default one, so neither
            // share nor preview applies.
            ShareWithQQ activity = Robolectric.buildActivity(ShareWithQQ.class).setup().get();
            ImageView avatar = (ImageView) activity.findViewById(R.id.profile_image);
            JSONObject info = new JSONObject().put("nickname", "Nick")
                    .put("figureurl_qq_2", "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png");
            // The listener gets a user-info object by hand. It sets the nickname and starts
            // fetching the figureurl_qq_2 image.
            new UserInfoListener(activity).onComplete(info);

            // The download finishes asynchronously, so this loop idles the main looper and sleeps
            // in 10 ms steps. It stops once the image view holds a bitmap 3 pixels wide, or after
            // 5 seconds.
            long end = System.currentTimeMillis() + 5000;
            // Width 3 matches the bitmap served from pngBytes, which tells the fetched avatar
            // apart from any placeholder drawable.
            while (!(avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 3)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("Nick", ((android.widget.TextView) activity.findViewById(R.id.txt_name)).getText().toString());
            // Asserting again after the loop turns a timeout into a plain failure instead of a
            // hang.
            assertEquals(3, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        } finally {
            // stop(0) closes at once; being in finally, it frees the port even when an assert
            // fails.
            server.stop(0);
        }
    }

    /**
     * Builds a 3×2 ARGB bitmap and encodes it as PNG. PNG is lossless, so the quality of 100 is
     * ignored; the width of 3 is what the avatar loop waits for.
     */
    private static byte[] pngBytes() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(3, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
