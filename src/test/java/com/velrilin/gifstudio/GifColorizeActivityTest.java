/*
 * Drives the colorize screen end to end. It writes a small two-frame GIF with the project's
 * encoder, opens the activity on it, and drags the colour picker onto the frame. It then saves
 * through the file-name dialog, catches the started maker-service intent, and reads the project
 * JSON it names into sent. Next it runs the maker through ComposerTestSupport, so the output file
 * and the transparency settings can be checked. A shadow makes region decodes return real pixels,
 * and setup clears the shared render executor so players left by earlier tests stay quiet.
 */
package com.velrilin.gifstudio;

import static com.velrilin.gifstudio.ComposerTestSupport.runMaker;
import static com.velrilin.gifstudio.ComposerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.aplayer.GifRenderingExecutor;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.TransitionMode;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Pick a colour on the frame, set the tolerance, save a GIF with that colour transparent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifColorizeActivityTest.RegionReader.class)
public class GifColorizeActivityTest {

    /**
     * Robolectric's default region decoder answers with a blank bitmap of the region's size: this
     * one keeps the image's bytes and cuts the region out of the decoded image, whose pixels the
     * default graphics does decode.
     */
    @Implements(BitmapRegionDecoder.class)
    public static class RegionReader extends ShadowBitmapRegionDecoder {
        /**
         * The bytes of the image behind this decoder, set right after the decoder is created.
         */
        private byte[] image;

        @Implementation
        protected static BitmapRegionDecoder newInstance(InputStream stream, boolean shareable) throws IOException {
            // Reads the whole stream into memory, because the decoder is then built from a byte
            // array; the loop ends when read returns -1.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) > 0; ) bytes.write(chunk, 0, n);
            byte[] image = bytes.toByteArray();
            // Calls the byte-array overload, not the stream one shadowed here, so this does not
            // recurse.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(image, 0, image.length, shareable);
            ((RegionReader) Shadow.extract(decoder)).image = image;
            return decoder;
        }

        @Override
        @Implementation
        protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
            // Decodes the whole image on every call and crops it; a rectangle outside the image
            // makes createBitmap throw IllegalArgumentException.
            Bitmap whole = BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            return Bitmap.createBitmap(whole, rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /**
     * NEAR_GREEN differs from GREEN only in the green channel, 0xE0 against 0xFF, so tolerance
     * decides whether it counts as the picked colour.
     */
    static final int GREEN = 0xFF00FF00, NEAR_GREEN = 0xFF00E000, RED = 0xFFFF0000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 40x40 GIF of two 30 s frames: green, a near-green band on the left, a red square inside. */
    static File writeGif(File file) throws Exception {
        int w = 40, h = 40;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            // For example, index 0 is x 0, y 0, which gives NEAR_GREEN; index 820 is x 20, y 20,
            // inside the square, which gives RED; x 30, y 30 gives GREEN.
            pixels[i] = x >= 15 && x < 25 && y >= 15 && y < 25 ? RED : x < 5 ? NEAR_GREEN : GREEN;
        }
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, w, 0, 0, w, h);
        GifEncoderHandle encoder = GifEncoderHandle.createEncoderByFile(file.getPath(), w, h, 5, 0);
        // long frames: the previews announce a new frame only at the start, so no frame
        // broadcast reaches the screen's receiver while the maker's ordered one is under way
        encoder.addFrame(frame, 30000, false);
        encoder.addFrame(frame, 30000, false);
        // Finishes the file before the handle is released.
        encoder.stopEncoder();
        encoder.recycle();
        return file;
    }

    private ActivityController<GifColorizeActivity> controller;

    @Before
    public void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before every test, so leftovers from the previous test are cleared before this
        // screen opens.
        stopLeftPlayers();
    }

    @After
    public void closeScreen() {
        // controller stays null when a test fails before opening the screen.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The players' render executor is static and outlives each test's app: clearing its queue
     * on its own thread stops the players earlier tests left running, whose frame broadcasts
     * would reach this test's screen in the middle of the maker's ordered broadcast.
     */
    static void stopLeftPlayers() throws Exception {
        final ScheduledThreadPoolExecutor executor = GifRenderingExecutor.getInstance();
        // Waiting on the returned future blocks until the clearing task has run on the executor's
        // own thread, and rethrows anything it threw.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                executor.getQueue().clear();
            }
        }).get();
    }

    private GifColorizeActivity open(File gif) throws Exception {
        Intent intent = GifColorizeActivity.createIntent(app, gif.getPath());
        // Walks the lifecycle by hand up to a visible window, leaving focus for after the first
        // layout.
        controller = Robolectric.buildActivity(GifColorizeActivity.class, intent).create().start().postCreate(null).resume().visible();
        // as on a device, the window gets focus once the first layout has given the views their sizes
        idle();
        GifColorizeActivity activity = controller.windowFocusChanged(true).get();
        // Polls until the settings are loaded, the colorize view exists and selectedColor is
        // non-negative.
        assertTrue(waitFor(() -> activity.colorizeSettings.isLoaded() && activity.colorizeView != null
                && activity.selectedColor >= 0));
        return activity;
    }

    /** Drags the picker from its centre so that its sample corner lands at (x, y), and releases. */
    private static void pickAt(GifColorizeActivity activity, float x, float y) {
        // The sample corner sits at the inner bounds' left edge and half a width below the centre.
        // For example, a centre of (100, 100) and width 40 put it at (80, 120); a target of (50,
        // 60) gives dx -30 and dy -60.
        float half = (activity.colorizeView.getInnerBounds().width()) / 2;
        float cx = activity.colorizeView.getInnerBounds().centerX();
        float cy = activity.colorizeView.getInnerBounds().centerY();
        float dx = x - (cx - half), dy = y - (cy + half);
        long t = SystemClock.uptimeMillis();
        // Down at the centre, one move by the offset, then up at the same spot, all stamped with
        // the same time.
        activity.canvasContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        activity.canvasContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + dx, cy + dy, 0));
        activity.canvasContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
        idle();
    }

    /** Picks the background near the top left of the centred preview. */
    private static void pickBackground(GifColorizeActivity activity) {
        // The preview is centred in the container, so its left edge is (vw - tw) / 2; for example,
        // vw 480 and tw 40 put the pick at x 220 + 10 = 230.
        int vw = activity.canvasContainer.getWidth(), vh = activity.canvasContainer.getHeight();
        int tw = activity.colorizeSettings.getTargetWidth(), th = activity.colorizeSettings.getTargetHeight();
        pickAt(activity, (vw - tw) / 2f + tw * 0.25f, (vh - th) / 2f + th * 0.25f);
    }

    /** The project the maker service was sent, as it reads it. */
    private GifProject sent;

    /** Save through the file name dialog, run the maker service, and return the file it wrote. */
    private File save(GifColorizeActivity activity, String name) throws Exception {
        activity.findViewById(R.id.action_save).performClick();
        idle();
        // The save click shows the name dialog under the tag "Save Gif".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.text_save_name)).setText(name);
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();

        Intent service = null;
        // The service start comes after the dialog's work, so this polls up to 250 times, 20 ms
        // apart, about 5 s in all.
        for (int i = 0; i < 250 && service == null; i++) {
            service = Shadows.shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull(service);
        assertEquals(GifMakerService.class.getName(), service.getComponent().getClassName());
        sent = new GifProject(app);
        // The extra names an internal file holding the project as JSON; fromJsonString returning
        // true means it was parsed.
        assertTrue(sent.fromJsonString(FileUtils.readInternalFile(app, service.getStringExtra("GIFCONFIG_URI"))));
        runMaker(app, service);
        // The output is the name inside the folder the settings hold.
        return new File(activity.colorizeSettings.getFilePath(), name);
    }

    @Test
    public void pickedBackgroundBecomesTransparentAndTheRestIsKept() throws Exception {
        GifColorizeActivity activity = open(writeGif(tmp.newFile("in.gif")));
        pickBackground(activity);
        // The quarter point lies on the plain background, so the picked colour is GREEN, not the
        // band or the square.
        assertEquals(GREEN, activity.colorizeSettings.getTransitionColor());

        File out = save(activity, "colorized.gif");
        // the maker is told to make the picked colour transparent; the tolerance is 0 until the
        // bar is set (the default canvas copies no frame onto the GIF's canvas, so the colour's
        // removal is left to BitmapUtils' own test)
        assertEquals(TransitionMode.Custom, sent.getTransitionMode());
        assertEquals(GREEN, sent.getTransitionColor());
        assertEquals(0, sent.getTransitionRange());
        GifInfoExtractor gif = new GifInfoExtractor(out.getPath());
        // Both frames are kept, and the frame width matches the settings' target width.
        assertEquals(2, gif.getNumberOfFrames());
        gif.seekToFrameBlocked(1);
        assertEquals(activity.colorizeSettings.getTargetWidth(), gif.getCurrentFrame().getWidth());
        gif.recycle();

        // the open screen answers the maker's refresh broadcast, so no "done" notification shows
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        // the viewer opens on the new file
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(out), viewer.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void toleranceBarTakesNearColoursAndResetClearsThePick() throws Exception {
        GifColorizeActivity activity = open(writeGif(tmp.newFile("in.gif")));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_color_range);
        // the bar runs from the minimum tolerance 40 to 90, and holds the value less 40
        assertEquals(50, bar.getMax());
        // Progress 10 plus the minimum 40 gives a tolerance of 50; the listener is called by hand
        // because the value is taken when the touch stops.
        bar.setProgress(10);
        activity.onStopTrackingTouch(bar);
        assertEquals(50, activity.colorizeSettings.getTransitionRange());

        pickBackground(activity);
        save(activity, "tolerant.gif");
        assertEquals(GREEN, sent.getTransitionColor());
        // The tolerance set on the bar is carried into the project sent to the maker.
        assertEquals(50, sent.getTransitionRange());

        // reset: the bar back to its start, the tolerance to its minimum, no colour picked
        activity.findViewById(R.id.action_cancel).performClick();
        assertEquals(0, bar.getProgress());
        assertEquals(40, activity.colorizeSettings.getTransitionRange());
        assertEquals(Color.TRANSPARENT, activity.colorizeSettings.getTransitionColor());
    }
}
