/*
 * Tests the crop screen and its save job. A two-frame GIF is opened in which every pixel encodes
 * its own coordinates, and a square crop is chosen. The started service intent is then run
 * directly on a subclass that drains the main looper before each ordered broadcast. The pixels of
 * the saved GIF are traced back to their place in the source, which proves the right rect was
 * copied. A second case names a file as the target folder while the screen is paused, and checks
 * that the failure reaches the progress bar, a toast and a notification.
 */
package com.velrilin.gifstudio;

import static com.velrilin.gifstudio.ComposerTestSupport.gif;
import static com.velrilin.gifstudio.ComposerTestSupport.near;
import static com.velrilin.gifstudio.ComposerTestSupport.readGif;
import static com.velrilin.gifstudio.ComposerTestSupport.solidGif;
import static com.velrilin.gifstudio.ComposerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GifCropJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen under test, closed after each test so its players stop. */
    private ActivityController<GifCropActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            // Destroying the screen stops its players, so they cannot run into the next test.
            controller.destroy();
        }
    }

    /** Each pixel's colour tells its place: red grows to the right, green downwards. */
    private static int colourAt(int frame, int x, int y) {
        // Red rises by 6 per column and green by 8 per row; both stay within a byte for a 40x30
        // frame (39*6 = 234, 29*8 = 232), and blue tells the frame apart. For frame 0 at (10, 5)
        // this gives 0xFF3C2820.
        return 0xFF000000 | (x * 6) << 16 | (y * 8) << 8 | (frame == 0 ? 0x20 : 0xC0);
    }

    @Test
    public void savesTheSourcesRectAsTheGif() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Bitmap[] source = new Bitmap[2];
        for (int f = 0; f < 2; f++) {
            source[f] = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 30; y++) {
                for (int x = 0; x < 40; x++) {
                    source[f].setPixel(x, y, colourAt(f, x, y));
                }
            }
        }
        File gif = gif(tmp.newFile("clip.gif"), source);
        // createIntent answers null for a path with no file behind it.
        assertNull(GifCropActivity.createIntent(app, new File(tmp.getRoot(), "none.gif").getPath()));

        controller = Robolectric.buildActivity(GifCropActivity.class,
                GifCropActivity.createIntent(app, gif.getPath())).setup();
        final GifCropActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.cropView != null));
        // The whole frame at first; then the square aspect, drawn on a 320x240 screen.
        assertEquals("40", activity.widthText.getText().toString());
        assertEquals("30", activity.heightText.getText().toString());
        Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        activity.cropView.draw(new Canvas(screen));
        activity.findViewById(R.id.crop_action_square).performClick();
        // The fields update after the click; once the width has left 40, the square has been
        // applied.
        assertTrue(waitFor(() -> !activity.widthText.getText().toString().equals("40")));
        // A centred square of the frame's height, in whole GIF pixels that enclose it.
        int w = Integer.parseInt(activity.widthText.getText().toString());
        int h = Integer.parseInt(activity.heightText.getText().toString());
        int left = Integer.parseInt(activity.leftText.getText().toString());
        int top = Integer.parseInt(activity.topText.getText().toString());
        // A square of the 30-pixel height centred in 40 columns sits at left (40 - 30) / 2 = 5;
        // rounding out to whole enclosing GIF pixels allows a width up to 32 and a left of 4.
        assertTrue(w >= 30 && w <= 32 && h == 30 && left >= 4 && left <= 5 && top == 0);

        // Save: the file name dialog's answers, then the service the screen starts.
        activity.onFileSelected(tmp.getRoot().getPath(), "cropped.gif");
        activity.onConfirmed();
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the started intent, since a lambda can
        // only capture effectively final locals.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        GifCropServiceNew service = Robolectric.buildService(DeliveringGifCropServiceNew.class, started[0]).create().get();
        // Calling onHandleIntent directly runs the job synchronously on the test thread; the idle
        // that follows delivers the broadcasts it queued.
        service.onHandleIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File(tmp.getRoot(), "cropped.gif");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(out), viewer.getParcelableExtra(Intent.EXTRA_STREAM));
        // The screen, in front, took the result, so no notification is posted.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());

        // The GIF is the rect: its size, and the source's pixels from the rect, frame by frame.
        Bitmap[] frames = readGif(out);
        assertEquals(2, frames.length);
        for (int f = 0; f < 2; f++) {
            assertEquals(w, frames[f].getWidth());
            assertEquals(h, frames[f].getHeight());
            // Two corners and two inner points, each looked up in the source at the same offset
            // plus the rect's left and top.
            for (int[] p : new int[][]{{0, 0}, {w - 1, h - 1}, {w / 2, 3}, {2, h - 4}}) {
                int expected = colourAt(f, left + p[0], top + p[1]);
                int actual = frames[f].getPixel(p[0], p[1]);
                // A 40x30 frame has far more colours than a GIF palette's 256, so channels may
                // shift in encoding, and a near match within 8 is accepted.
                assertTrue(Integer.toHexString(expected) + " " + Integer.toHexString(actual), near(expected, actual, 8));
            }
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenAnswersWithAFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        File gif = solidGif(tmp.newFile("clip.gif"), 8, 6, 0xFF00FF00);
        controller = Robolectric.buildActivity(GifCropActivity.class,
                GifCropActivity.createIntent(app, gif.getPath())).setup();
        final GifCropActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.cropView != null));

        // The folder named is a file, so the GIF cannot be opened; the user has left the screen.
        activity.onFileSelected(gif.getPath(), "cropped.gif");
        activity.onConfirmed();
        // The bar shows from the confirm until the service replies.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        final Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        // Pausing before the job runs takes the screen out of the front, yet the reply must still
        // reach it, and the notification is posted as well.
        controller.pause();
        GifCropServiceNew service = Robolectric.buildService(DeliveringGifCropServiceNew.class, started[0]).create().get();
        service.onHandleIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();

        // The failure reply ends the progress, the toast says why, and the notification tells it.
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        // No viewer is started after a failure.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.editor_create_error), ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(93021028);
        assertEquals(app.getString(R.string.editor_saved_error),
                notification.extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * The service as the app declares it. Robolectric queues broadcasts on the main looper and
     * loses an ordered broadcast's result when the same receiver still has plain ones queued, so
     * the queue is delivered before each ordered broadcast, as a device would have by then.
     */
    public static class DeliveringGifCropServiceNew extends GifCropServiceNew {
        @Override
        public void sendOrderedBroadcast(Intent intent, String permission, BroadcastReceiver resultReceiver,
                                         Handler scheduler, int code, String data, Bundle extras) {
            shadowOf(Looper.getMainLooper()).idle();
            super.sendOrderedBroadcast(intent, permission, resultReceiver, scheduler, code, data, extras);
        }
    }
}
