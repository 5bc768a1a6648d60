/*
 * Drives the sticker screen end to end under Robolectric: a GIF is opened, a photo is picked, the
 * crop window is dragged, and the save is followed through the started StickerService to the
 * written file and the viewer it opens. The first test checks three things: the window's place in
 * photo pixels, the project config the service is handed, and the output's size and frame count.
 * The second test opens the screen with an empty intent. Each test keeps its controller so the
 * @After hook can destroy the screen.
 */
package com.velrilin.gifstudio;

import static com.velrilin.gifstudio.ComposerTestSupport.pickInChooser;
import static com.velrilin.gifstudio.ComposerTestSupport.readGif;
import static com.velrilin.gifstudio.ComposerTestSupport.solidGif;
import static com.velrilin.gifstudio.ComposerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;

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

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {
    /**
     * Opaque ARGB colours: the GIF is built from RED and BLUE and the photo is filled with YELLOW.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen under test, closed after each test so its players stop. */
    private ActivityController<StickerActivity> controller;

    @After
    public void closeScreen() {
        // A test that fails before building the screen leaves controller null, so destroy is only
        // called on a screen that exists.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Builds one event whose down time and event time are both now, with no meta state, and hands
     * it straight to the crop view rather than through the window. The event is recycled once the
     * view has handled it.
     */
    private static void touch(StickerActivity activity, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        activity.cropView.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void savesTheGifInsideTheWindowOverThePhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // solidGif is given two colours at 20x20, and the saved GIF is expected to have two
        // frames, one per frame of this GIF.
        File gif = solidGif(tmp.newFile("sticker.gif"), 20, 20, RED, BLUE);
        File photo = tmp.newFile("photo.png");
        // A 60x40 photo written as PNG at quality 100; the window bounds asserted below and the
        // output size both come from these 60 and 40.
        Bitmap photoBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photoBitmap.eraseColor(YELLOW);
        FileOutputStream stream = new FileOutputStream(photo);
        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();

        // The viewer opens the screen on the GIF; the photo comes from the picker.
        controller = Robolectric.buildActivity(StickerActivity.class,
                StickerActivity.createIntent(app, gif.getPath())).setup();
        final StickerActivity activity = controller.get();
        activity.findViewById(R.id.action_change_photo).performClick();
        pickInChooser(activity, 104, 3, photo);
        // cropView is used directly below, so the test needs it set and the GIF loaded before
        // drawing or touching.
        assertTrue(waitFor(() -> activity.gifMain.isLoaded() && activity.cropView != null));

        // The window is dragged on a 320x240 screen; its place shows in photo pixels.
        Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The view is drawn, the main looper is run to empty, and the view is drawn again, so
        // whatever the first draw queued has run before the touches on the 320x240 canvas.
        activity.cropView.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idle();
        activity.cropView.draw(new Canvas(screen));
        // The drag moves 40 px right and 40 px down and ends past the canvas edge at (340, 260).
        // The assert after it accepts only a window inside the 60x40 photo: left 5 with width 50
        // passes, while left 20 with width 50 reaches 70 and fails.
        touch(activity, MotionEvent.ACTION_DOWN, 300, 220);
        touch(activity, MotionEvent.ACTION_MOVE, 340, 260);
        Thread.sleep(250);
        touch(activity, MotionEvent.ACTION_UP, 340, 260);
        // The left field reads "0" before the drag; waiting for it to change means the drag's
        // result has reached the text fields before they are parsed.
        assertTrue(waitFor(() -> !activity.leftView.getText().toString().equals("0")));
        int w = Integer.parseInt(activity.widthView.getText().toString());
        int h = Integer.parseInt(activity.heightView.getText().toString());
        int left = Integer.parseInt(activity.leftView.getText().toString());
        int top = Integer.parseInt(activity.topView.getText().toString());
        assertTrue(left > 0 && top > 0 && w > 4 && h > 4 && left + w <= 60 && top + h <= 40);

        // Save: the file name dialog's answers, then the service the screen starts.
        activity.onFileSelected(tmp.getRoot().getPath(), "sticker_out.gif");
        activity.onConfirmed();
        final Intent[] started = new Intent[1];
        // The lambda stores the intent in a one-element array, since a lambda can only capture
        // effectively final locals; polling stops at the first recorded service start.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        // The service is handed the photo and the window; LEGACY graphics cannot draw them into pixels.
        GifProject handed = new GifProject(app);
        // The GIFCONFIG_URI extra names an internal file holding the project as JSON; if
        // fromJsonString returns false the test fails here, before any field is compared.
        assertTrue(handed.fromJsonString(FileUtils.readInternalFile(app, started[0].getStringExtra("GIFCONFIG_URI"))));
        assertEquals(photo.getPath(), handed.getBackgroundPath());
        Rect window = new Rect();
        // roundOut widens the float window to whole pixels, flooring left and top and ceiling
        // right and bottom. For example, 5.2..54.7 becomes 5..55, and the result must match the
        // integers the text fields showed.
        handed.getPointRect().roundOut(window);
        assertEquals(new Rect(left, top, left + w, top + h), window);
        // The service is built from the started intent, and onHandleIntent is called on the test
        // thread so its work is done before the looper is idled.
        StickerService service = Robolectric.buildService(DeliveringStickerService.class, started[0]).create().get();
        service.onHandleIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File(tmp.getRoot(), "sticker_out.gif");
        // After the main looper runs, the next started activity is expected to carry the saved
        // file's URI as EXTRA_STREAM.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(out), viewer.getParcelableExtra(Intent.EXTRA_STREAM));

        // The GIF has the photo's size and a frame for each of the GIF's.
        Bitmap[] frames = readGif(out);
        assertEquals(2, frames.length);
        for (Bitmap frame : frames) {
            assertEquals(60, frame.getWidth());
            assertEquals(40, frame.getHeight());
        }
    }

    @Test
    public void theDrawerStartUsesTheDemoPhotoAndGif() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An intent with no GIF path, which the asserts below expect to open the demo GIF on the
        // demo photo.
        controller = Robolectric.buildActivity(StickerActivity.class, new Intent()).setup();
        final StickerActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.gifMain.isLoaded() && activity.cropView != null));
        // The demo GIF (32x32, two frames) goes on the demo photo (64x48).
        assertEquals(32, activity.gifMain.getOrgWidth());
        assertEquals(2, activity.gifMain.getFrameCount());
        assertTrue(activity.gifMain.isGifForeground());
        // The crop view's bounds are the demo photo's 64x48, not the GIF's 32x32, with the GIF
        // reported as the foreground.
        assertEquals(new android.graphics.RectF(0, 0, 64, 48), activity.cropView.getOrgPhotoBounds());
    }

    /**
     * The service as the app declares it. Robolectric queues broadcasts on the main looper and
     * loses an ordered broadcast's result when the same receiver still has plain ones queued, so
     * the queue is delivered before each ordered broadcast, as a device would have by then.
     */
    public static class DeliveringStickerService extends StickerService {
        @Override
        public void sendOrderedBroadcast(Intent intent, String permission, BroadcastReceiver resultReceiver,
                                         Handler scheduler, int code, String data, Bundle extras) {
            // Every broadcast already queued on the main looper is delivered before the ordered
            // one is sent.
            shadowOf(Looper.getMainLooper()).idle();
            super.sendOrderedBroadcast(intent, permission, resultReceiver, scheduler, code, data, extras);
        }
    }
}
