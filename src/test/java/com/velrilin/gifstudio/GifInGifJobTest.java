/*
 * Drives GifInGifActivity under Robolectric to compose one GIF over another and checks what saving
 * hands to GifInGifService and what that service writes. The first test picks the overlay, drags
 * its rect in the crop view and sets the alpha. It then saves through the file-name callbacks,
 * reads the config the screen wrote to internal storage, runs the service on the test thread and
 * decodes the output pixels. The second test opens the screen with no GIF and checks the demo
 * GIFs, the alignment buttons and the swap. The controller field is shared with the @After method,
 * which destroys the screen between tests.
 */
package com.velrilin.gifstudio;

import static com.velrilin.gifstudio.ComposerTestSupport.near;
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
import android.widget.SeekBar;

import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GifInGifJobTest {
    /**
     * Opaque ARGB colours; with the foreground at alpha 128, red or green over blue gives the
     * blends checked at the end.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screen under test, closed after each test so its players stop. */
    private ActivityController<GifInGifActivity> controller;

    @After
    public void closeScreen() {
        // Null when a test failed before the screen was built.
        if (controller != null) {
            controller.destroy();
        }
    }

    private static void touch(GifInGifActivity activity, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent straight to the crop view instead of through the window, so the coordinates are in
        // the view's own space; recycle returns the event to the pool.
        activity.cropView.onTouchEvent(e);
        e.recycle();
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the colour checks on the decoded
     * frames need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheForegroundInsideTheDraggedRectAtTheAlpha() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // A 40x30 base in blue and a 20x20 overlay whose two frames are red then green, matching
        // the two blends checked later.
        File base = solidGif(tmp.newFile("base.gif"), 40, 30, BLUE, BLUE);
        File overlay = solidGif(tmp.newFile("overlay.gif"), 20, 20, RED, GREEN);

        // The viewer opens the screen on one GIF; GIF 1 comes from the picker.
        controller = Robolectric.buildActivity(GifInGifActivity.class,
                GifInGifActivity.createIntent(app, base.getPath())).setup();
        final GifInGifActivity activity = controller.get();
        activity.findViewById(R.id.action_change_photo).performClick();
        // Answers the chooser that the change-photo button opened, handing it the overlay file.
        pickInChooser(activity, 104, 0, overlay);
        // Loading is asynchronous, so waitFor polls until the editor has both GIFs, the crop view
        // exists and loading has ended.
        assertTrue(waitFor(() -> activity.editor.isLoaded() && activity.cropView != null && !activity.loading));

        // The crop view lays itself out over a 320x240 screen, then the rect is dragged.
        Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The touches below are in screen coordinates, so they only mean something once the view
        // has drawn itself at this 320x240 size.
        for (int i = 0; i < 3; i++) {
            activity.cropView.draw(new Canvas(screen));
        }
        // The drag starts near the lower right of the drawn screen and ends past its edge; the
        // resulting rect is reported in base-image pixels, which is why it must fit inside 40x30.
        touch(activity, MotionEvent.ACTION_DOWN, 300, 220);
        touch(activity, MotionEvent.ACTION_MOVE, 340, 250);
        touch(activity, MotionEvent.ACTION_MOVE, 380, 280);
        Thread.sleep(250);
        touch(activity, MotionEvent.ACTION_UP, 380, 280);
        assertTrue(waitFor(() -> !activity.statusText.getText().toString().isEmpty()));
        // The screen reports the rect in four text views: width in statusText, height in sizeText,
        // left in durationText and top in frameText.
        int w = Integer.parseInt(activity.statusText.getText().toString());
        int h = Integer.parseInt(activity.sizeText.getText().toString());
        int left = Integer.parseInt(activity.durationText.getText().toString());
        int top = Integer.parseInt(activity.frameText.getText().toString());
        // Left and top above 0 keep pixel (0,0) outside the rect, so it stays plain base blue in
        // every frame checked below.
        assertTrue(left > 0 && top > 0 && w > 2 && h > 2 && left + w <= 40 && top + h <= 30);

        // the alpha, then another alignment, which builds a new timeline that keeps the alpha
        ((SeekBar) activity.findViewById(R.id.seekbar_transparency)).setProgress(128);
        activity.findViewById(R.id.action_align_end).performClick();
        // The new timeline must still carry the alpha set before the alignment button was pressed.
        assertEquals(128, activity.editor.getFgAlpha());

        // Save: the file name dialog's answers, then the service the screen starts.
        activity.onFileSelected(tmp.getRoot().getPath(), "composed.gif");
        activity.onConfirmed();
        // A one-element array lets the lambda store the intent it polled for.
        final Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        // The service is handed the rect and the alpha.
        JSONObject handed = new JSONObject(FileUtils.readInternalFile(app, started[0].getStringExtra("GIFCONFIG_URI")))
                .getJSONObject("composer");
        assertEquals(128, handed.getInt("fgAlpha"));
        Rect handedRect = new Rect();
        // roundOut turns the stored float rect into whole pixels, which must equal the rect the
        // screen showed.
        GifProject.parseRect(handed.getJSONArray("fgRect")).roundOut(handedRect);
        assertEquals(new Rect(left, top, left + w, top + h), handedRect);
        // The subclass below delivers queued broadcasts before each ordered one; onHandleIntent
        // runs the job on the test thread, and idling the main looper then delivers the reply.
        GifInGifService service = Robolectric.buildService(DeliveringGifInGifService.class, started[0]).create().get();
        service.onHandleIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File(tmp.getRoot(), "composed.gif");
        assertTrue(out.isFile());

        // The reply opens the viewer on the new file.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        // The viewer receives the written file as a file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(out), viewer.getParcelableExtra(Intent.EXTRA_STREAM));

        // The GIF has the base's size and a frame for each of the overlay's, blended half and half
        // inside the rect.
        Bitmap[] frames = readGif(out);
        assertEquals(2, frames.length);
        for (Bitmap frame : frames) {
            assertEquals(40, frame.getWidth());
            assertEquals(30, frame.getHeight());
            // Comparing hex strings makes a failure show both colours readably.
            assertEquals(Integer.toHexString(BLUE), Integer.toHexString(frame.getPixel(0, 0)));
        }
        // Red at alpha 128 over blue gives red 255 × 128 / 255 = 0x80 and blue 255 × 127 / 255 =
        // 0x7F; green over blue gives the same with the green channel.
        int[] blends = {0xFF80007F, 0xFF00807F};
        for (int i = 0; i < 2; i++) {
            int centre = frames[i].getPixel(left + w / 2, top + h / 2);
            // Sampled at the rect's centre and compared with a tolerance of 12 through near; the
            // hex value is the failure message.
            assertTrue(Integer.toHexString(centre), near(centre, blends[i], 12));
        }
    }

    @Test
    public void theDrawerStartUsesTheDemoGifs() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An intent without a GIF path makes the screen start on its demo GIFs.
        controller = Robolectric.buildActivity(GifInGifActivity.class, new Intent()).setup();
        final GifInGifActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.editor.isLoaded() && activity.cropView != null && !activity.loading));
        // Both demo GIFs were copied to the photos folder and loaded: the 48x48 one behind.
        assertTrue(new File(activity.editor.getLabel(0)).isFile());
        assertTrue(new File(activity.editor.getLabel(1)).isFile());
        // The output bounds follow the GIF behind, so a width of 48 shows which demo is the base.
        assertEquals(48, activity.editor.getMovie().getOutputBounds().width());

        // Every alignment keeps the two frames of these equal-length GIFs.
        for (int id : new int[]{R.id.action_align_end, R.id.action_align_shrink, R.id.action_align_expand,
                R.id.action_align_repeat_short, R.id.action_align_beginning}) {
            activity.findViewById(id).performClick();
            // The two demo GIFs are equally long, so no alignment changes the frame count from 2.
            assertEquals(2, activity.editor.getFrameCount());
        }
        // Swap puts the other GIF behind.
        Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        activity.cropView.draw(new Canvas(screen));
        activity.cropView.draw(new Canvas(screen));
        activity.findViewById(R.id.action_swap_back_front).performClick();
        // Swapping reloads, so the wait covers the loading flag before the width is read; 32 shows
        // that the other demo is now behind.
        assertTrue(waitFor(() -> !activity.loading && activity.cropView != null));
        assertEquals(32, activity.editor.getMovie().getOutputBounds().width());
    }

    /**
     * The service as the app declares it. Robolectric queues broadcasts on the main looper and
     * loses an ordered broadcast's result when the same receiver still has plain ones queued, so
     * the queue is delivered before each ordered broadcast, as a device would have by then.
     */
    public static class DeliveringGifInGifService extends GifInGifService {
        @Override
        public void sendOrderedBroadcast(Intent intent, String permission, BroadcastReceiver resultReceiver,
                                         Handler scheduler, int code, String data, Bundle extras) {
            // Delivers the plain broadcasts still queued on the main looper, so this ordered
            // broadcast's result reaches its receiver.
            shadowOf(Looper.getMainLooper()).idle();
            super.sendOrderedBroadcast(intent, permission, resultReceiver, scheduler, code, data, extras);
        }
    }
}
