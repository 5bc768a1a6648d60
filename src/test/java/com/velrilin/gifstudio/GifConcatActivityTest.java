/*
 * Drives the GIF join screen end to end. Two small solid-colour GIFs are built and loaded into the
 * screen's two source slots, and each gets a frame range through the start and end spinners. The
 * output is scaled through the width field and saved through the file name dialog, after which the
 * maker service's intent is run directly. FrameRecorder shares a static list with the test method:
 * it logs each bitmap the maker thread draws, and the test compares that log with the expected
 * order of source frames. A second case feeds in a file that is no GIF and checks that it is
 * refused.
 */
package com.velrilin.gifstudio;

import static com.velrilin.gifstudio.ComposerTestSupport.pickInChooser;
import static com.velrilin.gifstudio.ComposerTestSupport.runMaker;
import static com.velrilin.gifstudio.ComposerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Join a range of one GIF with a range of another, at a set size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifConcatActivityTest.FrameRecorder.class)
public class GifConcatActivityTest {

    /**
     * Robolectric's default canvas copies no pixels through a matrix: this notes, for each bitmap
     * the maker's thread draws, its colour at the centre and where the matrix puts its bounds.
     */
    @Implements(Canvas.class)
    public static class FrameRecorder extends ShadowLegacyCanvas {
        /**
         * Synchronized because the maker thread adds entries while the test thread reads them;
         * static, so it outlives each test and must be cleared before the run it measures.
         */
        static final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            // Only the thread named maker is logged, so preview frames the screen draws on the
            // main thread never enter the list.
            if (Thread.currentThread().getName().equals("maker")) {
                RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // mapRect turns the source bounds into where they land on the canvas: a 40x40
                // frame scaled by 1.5 maps to [0.0,0.0][60.0,60.0].
                matrix.mapRect(bounds);
                // Every frame is one solid colour, so the centre pixel names the source frame;
                // GREEN logs as ff00ff00.
                drawn.add(Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2))
                        + " onto " + bounds.toShortString());
            }
            // The call is still passed on, so the legacy shadow's own record of drawing is
            // unchanged.
            super.drawBitmap(bitmap, matrix, paint);
        }
    }

    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    static final int CYAN = 0xFF00FFFF, MAGENTA = 0xFFFF00FF, WHITE = 0xFFFFFFFF;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, such as spinner callbacks and broadcasts, before
     * the next assertion.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 40x40 GIF with one solid colour per frame. */
    private File gif(String name, int... colours) throws Exception {
        File file = tmp.newFile(name);
        GifEncoderHandle encoder = GifEncoderHandle.createEncoderByFile(file.getPath(), 40, 40, 5, 0);
        // Each colour becomes one frame in the order given, so frame i of the file holds
        // colours[i] and the screen's spinners list one entry per colour.
        for (int colour : colours) {
            Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            encoder.addFrame(frame, 100, false);
        }
        // The encoder is stopped before it is recycled, so the file is complete when a screen
        // opens it.
        encoder.stopEncoder();
        encoder.recycle();
        return file;
    }

    private ActivityController<GifConcatActivity> controller;

    @Before
    public void storageAndSpinners() throws Exception {
        GifColorizeActivityTest.stopLeftPlayers();
        // spinners tell their listener of a changed selection on layout, as on a device; the
        // default shadow calls it at once on every setSelection, which these listeners, each
        // setting the other spinner, would repeat without end
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeScreenAndDefaultSpinners() {
        // Pause, stop and destroy run in the order a device uses, so the screen is fully closed
        // before the next test builds another.
        if (controller != null) controller.pause().stop().destroy();
        // System properties are global to the JVM, so this one is cleared to give later tests the
        // default spinner shadow.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * With real spinner selection the listener runs on the next layout, so the idle afterwards is
     * what lets the new range reach imageOpsState.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void framesTwoToThreeOfAThenOneToTwoOfBAtTheSetSize() throws Exception {
        File a = gif("a.gif", RED, GREEN, BLUE, YELLOW);
        File b = gif("b.gif", CYAN, MAGENTA, WHITE);
        controller = Robolectric.buildActivity(GifConcatActivity.class,
                GifConcatActivity.createIntent(app, a.getPath())).setup();
        GifConcatActivity activity = controller.get();
        // Loading happens off the main thread; the screen counts as ready once slot 0 is loaded,
        // no join is running and the start spinner lists A's four frames.
        assertTrue(waitFor(() -> activity.imageOpsState.isSourceReady(0) && !activity.isConcatRunning
                && activity.startSpinner.getCount() == 4));
        // the size fields open on the target size
        assertEquals("40", ((EditText) activity.findViewById(R.id.text_image_width)).getText().toString());
        assertEquals("40", ((EditText) activity.findViewById(R.id.text_image_height)).getText().toString());

        // play and pause the preview
        View play = activity.findViewById(R.id.cycle_play_pause);
        play.performClick();
        assertFalse(activity.gifSequence.isRunning());
        assertEquals(app.getString(R.string.status_paused), ShadowToast.getTextOfLatestToast());
        play.performClick();
        assertTrue(activity.gifSequence.isRunning());

        // GIF 2 is not loaded yet, so choosing it opens the picker (request 107, slot 1)
        ((RadioButton) activity.findViewById(R.id.radio_sel_gif2)).setChecked(true);
        pickInChooser(activity, 107, 0, b);
        // B has three frames, so the start spinner, now showing slot 1, lists three entries.
        assertTrue(waitFor(() -> activity.imageOpsState.isSourceReady(1) && !activity.isConcatRunning
                && activity.startSpinner.getCount() == 3));
        // An end index of 1 with the start left at 0 keeps B's first two frames, CYAN and MAGENTA.
        select(activity.endSpinner, 1);
        assertEquals(0, activity.imageOpsState.getSourceRangeStart(1));
        assertEquals(1, activity.imageOpsState.getSourceRangeEnd(1));

        ((RadioButton) activity.findViewById(R.id.radio_sel_gif1)).setChecked(true);
        idle();
        // Switching back shows A's four frames again; A's range 1 to 2 then keeps GREEN and BLUE.
        assertEquals(4, activity.startSpinner.getCount());
        select(activity.startSpinner, 1);
        select(activity.endSpinner, 2);
        assertEquals(1, activity.imageOpsState.getSourceRangeStart(0));
        assertEquals(2, activity.imageOpsState.getSourceRangeEnd(0));

        // the width field; the ratio is locked, so the height follows, and each bar holds its
        // value less its minimum
        EditText width = (EditText) activity.findViewById(R.id.text_image_width);
        width.setText("60");
        // The typed width is handed over through the done action, as the keyboard would send it.
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(60, activity.imageOpsState.getTargetWidth());
        // The ratio of 40 to 40 is locked, so a width of 60 gives a height of 60.
        assertEquals(60, activity.imageOpsState.getTargetHeight());
        assertEquals(60 - activity.imageOpsState.getMinScale(),
                ((SeekBar) activity.findViewById(R.id.seek_start)).getProgress());
        assertEquals(60 - activity.imageOpsState.getMinScaleLimit(),
                ((SeekBar) activity.findViewById(R.id.seek_end)).getProgress());

        // save: the file name dialog, then the maker service
        activity.findViewById(R.id.action_save).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.text_save_name)).setText("joined.gif");
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();
        Intent service = null;
        // Polls up to 250 times at 20 ms, about five seconds, because the service may be started
        // after the click has returned.
        for (int i = 0; i < 250 && service == null; i++) {
            service = Shadows.shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull(service);
        // Cleared here so the log holds only the maker's draws for this save.
        FrameRecorder.drawn.clear();
        runMaker(app, service);

        // The output is looked up in the project's folder under the name typed into the dialog.
        File out = new File(activity.imageOpsState.getFilePath(), "joined.gif");
        GifInfoExtractor joined = new GifInfoExtractor(out.getPath());
        // Two frames from A plus two from B make four.
        assertEquals(4, joined.getNumberOfFrames());
        for (int f = 0; f < 4; f++) {
            joined.seekToFrameBlocked(f);
            Bitmap frame = joined.getCurrentFrame();
            assertEquals(60, frame.getWidth());
            assertEquals(60, frame.getHeight());
        }
        joined.recycle();
        // each frame is drawn from its source frame, in order, filling the 60x60 canvas (twice: the
        // joined project is in Auto transparency, which draws the frame again over its key colour)
        List<String> expected = new ArrayList<>();
        // Expected order: A's frames 1 and 2, then B's frames 0 and 1, each logged twice.
        for (int colour : new int[]{GREEN, BLUE, CYAN, MAGENTA}) {
            expected.add(Integer.toHexString(colour) + " onto [0.0,0.0][60.0,60.0]");
            expected.add(Integer.toHexString(colour) + " onto [0.0,0.0][60.0,60.0]");
        }
        assertEquals(expected, FrameRecorder.drawn);

        // the open screen answers the maker's refresh broadcast, so no "done" notification shows
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        // The finished save opens the detail screen with the saved file as its stream.
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(out), viewer.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withNoGifThePickerOpensAndAFileThatIsNoGifIsRefused() throws Exception {
        // The name ends in .gif but the bytes are plain text, so only the content can reveal that
        // it is no GIF.
        File text = tmp.newFile("notes.gif");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        // With no path in the intent, the screen opens the picker for slot 0 by itself.
        controller = Robolectric.buildActivity(GifConcatActivity.class,
                new Intent(app, GifConcatActivity.class)).setup();
        GifConcatActivity activity = controller.get();
        idle();
        pickInChooser(activity, 106, 0, text);
        idle();
        assertEquals(app.getString(R.string.alert_invalid_gif), ShadowToast.getTextOfLatestToast());
        // The refused file leaves slot 0 empty.
        assertFalse(activity.imageOpsState.isSourceReady(0));
    }
}
