/*
 * Exercises GifMakerActivity under Robolectric: opening it on images, a GIF file or a saved
 * config, changing the GifSource singleton through its category panels, and saving through
 * GifMakerService. Before each test, three 160x120 blue PNGs are opened through open, which
 * records every controller so closeEditors can pause, stop and destroy them and end their
 * previews. Panels act on the main looper, so idle follows each click that posts work. Loads and
 * service starts that arrive from other threads are polled for with short sleeps. TextRecorder
 * shadows Canvas.drawText to record each text drawn, since the default canvas keeps no pixels to
 * inspect.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.EditorInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.TransitionMode;
import com.velrilin.gifstudio.gui.ColorPickerView;
import com.velrilin.gifstudio.gui.TextDragView;
import com.velrilin.gifstudio.gui.TextConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The editor opens on images, its panels change the project, and save writes the GIF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifMakerActivityTest.TextRecorder.class)
public class GifMakerActivityTest {

    /**
     * Robolectric's default canvas draws no text and copies no pixels through a matrix, but
     * describes what it draws on its bitmap: this notes each text with its colour and the
     * bitmap's description so far.
     */
    @Implements(Canvas.class)
    public static class TextRecorder extends ShadowLegacyCanvas {
        /**
         * Static and synchronized because previews and the maker can draw from threads other than
         * the test's; the save test clears it just before the maker runs, so only the save's
         * drawing is checked.
         */
        static final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Each entry reads text, colour in hex, then the bitmap's description, for example HI
            // ffff0000 on Bitmap (120 x 90) followed by what has been drawn on it.
            drawn.add(text + " " + Integer.toHexString(paint.getColor()) + " on " + getDescription());
            super.drawText(text, x, y, paint);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GifMakerActivity activity;
    /**
     * Every controller that open builds, so closeEditors can shut each one down.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The GifSource the editor from the setup method works on, read once its three images have
     * loaded.
     */
    private GifSource source;

    static void idle() {
        // Runs the tasks posted to the main looper, where panel changes and broadcast receivers do
        // their work.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openEditorOnThreeImages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLUE);
            File f = tmp.newFile("img" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            images.add(f.getPath());
        }
        Intent intent = GifMakerActivity.createImageListIntent(app, images);
        activity = open(GifMakerActivity.class, intent);
        // The image load posts to the main looper, so idling lets it finish before the frame count
        // is checked.
        idle();
        source = GifSource.getInstance();
        assertEquals(3, source.getFrameCount());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Stops the previews, which play on a render thread that outlives the test. */
    @After
    public void closeEditors() {
        for (ActivityController<?> controller : opened) {
            // An editor that is already finishing is skipped; the rest go through pause, stop and
            // destroy, and the final idle runs whatever that posts.
            if (!controller.get().isFinishing()) controller.pause().stop().destroy();
        }
        idle();
    }

    private void category(int buttonId) {
        // The click may post its panel change, so idle runs it before the panel's views are looked
        // up.
        activity.findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void resizeAddTextAndSave() throws Exception {
        // the size panel opens first; the ratio is locked, so the height follows
        EditText width = (EditText) activity.findViewById(R.id.text_image_width);
        width.setText("120");
        // IME_ACTION_DONE applies the typed width; with the ratio locked, width 120 of the 160x120
        // images gives a height of 120 × 120 / 160 = 90.
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(120, source.getTargetWidth());
        assertEquals(90, source.getTargetHeight());

        // the text panel starts TextConfigActivity for a new layer
        category(R.id.textButton);
        activity.findViewById(R.id.button_add_text).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextConfigActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        TextConfigActivity texts = Robolectric.buildActivity(TextConfigActivity.class, started.intent).setup().get();
        Spinner fonts = (Spinner) texts.findViewById(R.id.fonts_spinner);
        // The font list fills in asynchronously; this polls for up to 250 × 20 ms, about five
        // seconds, before the screen is used.
        for (int i = 0; i < 250 && fonts.getAdapter() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        ((EditText) texts.findViewById(R.id.select_input_text)).setText("HI");
        idle();
        // Picked through the colour callback, which gives the ffff0000 later found in the recorded
        // text of every saved frame.
        texts.onColorPicked(Color.RED);
        Shadows.shadowOf(texts).clickMenuItem(R.id.action_accept);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(texts).getResultCode());
        // The accepted result is handed to the editor directly, with an empty Intent as its data.
        Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, source.getTextCount());

        // the text shows over the preview; a drag moves it, and a second press right after a
        // release opens its editor
        ViewGroup touchPanel = (ViewGroup) activity.findViewById(R.id.touch_panel);
        TextDragView drag = null;
        // The last TextDragView among the panel's children is the one used.
        for (int i = 0; i < touchPanel.getChildCount(); i++) {
            if (touchPanel.getChildAt(i) instanceof TextDragView) drag = (TextDragView) touchPanel.getChildAt(i);
        }
        assertNotNull(drag);
        // Touching the centre of the inner bounds makes the press land on the text.
        float tx = drag.getInnerBounds().centerX(), ty = drag.getInnerBounds().centerY();
        float posX = source.getText(0).getPosX();
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, tx, ty));
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, tx + 6, ty));
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, tx + 6, ty));
        // A 6-pixel move to the right must raise the stored x position.
        assertTrue(source.getText(0).getPosX() > posX);
        // This press comes right after a release, so instead of starting a drag it opens the
        // editor for that layer, naming it by its tag in text_tag.
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, tx + 6, ty));
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextConfigActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(source.getText(0).getTag(), edit.intent.getIntExtra("text_tag", -1));
        // The release ends the gesture, so the panel is not left in the middle of a touch.
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, tx + 6, ty));
        idle();

        // save: the file name dialog, then the maker service
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_share);
        idle();
        // The share menu item opens the save dialog, which is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.text_save_name)).setText("edited.gif");
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();
        // Confirming stores the typed name on the source before the service is started.
        assertEquals("edited.gif", source.getFileName());

        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent service = null;
        // The service start is polled for up to about five seconds, because it may arrive after
        // the click returns.
        for (int i = 0; i < 250 && service == null; i++) {
            service = shadowApp.getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull(service);
        assertEquals(GifMakerService.class.getName(), service.getComponent().getClassName());
        // Saving stopped the preview. Previews that earlier tests left playing on the shared
        // render thread are dropped, and a frame update already drawn is delivered first.
        com.velrilin.gifstudio.aplayer.GifRenderingExecutor.getInstance().getQueue().clear();
        com.velrilin.gifstudio.aplayer.GifRenderingExecutor.getInstance().submit(() -> { }).get();
        idle();

        // A first receiver of the refresh broadcast the maker sends when done. The host sets an
        // ordered broadcast's result on the editor's receiver as it is sent, so the editor's turn
        // must come after its progress broadcasts, as on a device.
        final int[] refreshes = {0};
        IntentFilter first = new IntentFilter("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED");
        // Priority 1000 puts this receiver ahead of the editor's in ordered delivery.
        first.setPriority(1000);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, first);
        GifMakerService maker = Robolectric.buildService(GifMakerService.class, service).create().get();
        TextRecorder.drawn.clear();
        // onHandleIntent runs the save on the test thread; the idle then delivers the refresh
        // broadcast and the reply.
        maker.onHandleIntent(service);
        idle();
        // Exactly one refresh reached the first receiver.
        assertEquals(1, refreshes[0]);

        // The GIF is written in the source's folder, under the name given in the dialog.
        File gif = new File(source.getFilePath(), "edited.gif");
        assertTrue(gif.isFile());
        GifInfoExtractor frames = new GifInfoExtractor(gif.getPath());
        assertEquals(3, frames.getNumberOfFrames());
        for (int f = 0; f < 3; f++) {
            // Blocks until frame f is decoded, so getCurrentFrame returns that frame.
            frames.seekToFrameBlocked(f);
            Bitmap frame = frames.getCurrentFrame();
            assertEquals(120, frame.getWidth());
            assertEquals(90, frame.getHeight());
            // drawn from its source image, with the red text over it
            String image = new File(tmp.getRoot(), "img" + f + ".png").getPath() + " transformed";
            assertTrue("frame " + f + ": " + TextRecorder.drawn, TextRecorder.drawn.stream().anyMatch(
                    d -> d.startsWith("HI ffff0000 on Bitmap (120 x 90)") && d.contains(image)));
        }
        frames.recycle();

        // the service's reply opens the viewer on the new file
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(gif), viewer.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the caller dispatches the event.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static android.widget.SeekBar seekBarIn(ViewGroup group) {
        // Depth-first: returns the first SeekBar found in child order, searching nested groups, or
        // null if there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.SeekBar) return (android.widget.SeekBar) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                android.widget.SeekBar found = seekBarIn((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private int lockIcon() {
        ImageButton lock = (ImageButton) activity.findViewById(R.id.button_lock_ratio);
        // The id of the resource the lock button's drawable was created from, read through its
        // Robolectric shadow.
        return Shadows.shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void panelRules() throws Exception {
        // ratio lock: the bars start at the size less its minimum; unlocked, the height stays
        int w0 = source.getTargetWidth(), h0 = source.getTargetHeight();
        // the panel gives its width bar the id 1
        assertEquals(w0 - source.getMinScale(), ((android.widget.SeekBar) activity.findViewById(1)).getProgress());
        // The ratio starts locked, so this click unlocks it.
        activity.findViewById(R.id.button_lock_ratio).performClick();
        assertFalse(source.isLocked());
        assertEquals(R.drawable.ic_lock_open, lockIcon());
        EditText width = (EditText) activity.findViewById(R.id.text_image_width);
        // While unlocked, a width 20 smaller leaves the height as it was.
        width.setText(String.valueOf(w0 - 20));
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(w0 - 20, source.getTargetWidth());
        assertEquals(h0, source.getTargetHeight());
        activity.findViewById(R.id.button_lock_ratio).performClick();
        assertTrue(source.isLocked());
        assertEquals(R.drawable.ic_lock_closed, lockIcon());
        width.setText("80");
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(80, source.getTargetWidth());
        // Locked again, the height is width / ratio, rounded; at a ratio of 4/3, a width of 80
        // gives 60.
        assertEquals(Math.round(80 / source.getRatio()), source.getTargetHeight());

        // loop count: a number is stored, blank stores 0, other text leaves it
        category(R.id.loopButton);
        EditText loops = (EditText) activity.findViewById(R.id.txt_loop_count);
        // A number is stored as typed; non-numeric text leaves the 3; a blank field stores 0 and
        // the field is rewritten to 0.
        loops.setText("3");
        activity.findViewById(R.id.button_set_loop).performClick();
        assertEquals(3, source.getLoopCount());
        loops.setText("x");
        activity.findViewById(R.id.button_set_loop).performClick();
        assertEquals(3, source.getLoopCount());
        loops.setText(" ");
        activity.findViewById(R.id.button_set_loop).performClick();
        assertEquals(0, source.getLoopCount());
        assertEquals("0", loops.getText().toString());

        // rate: the bar's middle is speed 1, its end 10
        category(R.id.fxButton);
        android.widget.SeekBar rate = seekBarIn((ViewGroup) activity.findViewById(R.id.category_panel_container));
        // 180 is the bar's end and speed 10; 90 is its middle and speed 1, which also keeps the
        // later frame delays unscaled.
        rate.setProgress(180);
        assertEquals(10f, source.getSpeedScale(), 0.001f);
        rate.setProgress(90);
        assertEquals(1f, source.getSpeedScale(), 0.001f);

        // rotate: right and left turn by 90 within -90..180, the middle button goes back to 0
        category(R.id.categoryButton2);
        activity.findViewById(R.id.button_rotate_right).performClick();
        assertEquals(90, source.getRotation());
        // From 90, two more right turns reach 180 and then wrap to -90, since rotation stays
        // within -90..180.
        activity.findViewById(R.id.button_rotate_right).performClick();
        activity.findViewById(R.id.button_rotate_right).performClick();
        assertEquals(-90, source.getRotation());
        activity.findViewById(R.id.rotateNoneButton).performClick();
        assertEquals(0, source.getRotation());
        // Turning left from 0 gives -90.
        activity.findViewById(R.id.button_rotate_left).performClick();
        assertEquals(-90, source.getRotation());
        // Reset so the later panels work on an unrotated source.
        activity.findViewById(R.id.rotateNoneButton).performClick();

        // reverse
        category(R.id.categoryButton3);
        activity.findViewById(R.id.radio_reverse).performClick();
        assertTrue(source.isReverse());
        activity.findViewById(R.id.radio_normal).performClick();
        assertFalse(source.isReverse());

        // per-frame delay: the spinner lists the frames; apply stores the typed delay, and empty
        // input stores nothing
        category(R.id.frameButton);
        Spinner framesSpinner = (Spinner) activity.findViewById(R.id.spinner_frame_list);
        // The frame list fills asynchronously, so it is polled like the font list.
        for (int i = 0; i < 250 && framesSpinner.getAdapter() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(3, framesSpinner.getAdapter().getCount());
        framesSpinner.setSelection(1);
        idle();
        EditText delay = (EditText) activity.findViewById(R.id.text_frame_duration);
        delay.setText("250");
        activity.findViewById(R.id.button_ok).performClick();
        // The speed scale is 1 here, so the scaled delay equals the typed 250.
        assertEquals(250, source.getScaledFrameDelay(1));
        delay.setText("");
        activity.findViewById(R.id.button_ok).performClick();
        // An empty field leaves frame 1 at 250.
        assertEquals(250, source.getScaledFrameDelay(1));

        // transparency colour: the labels follow the modes, and the picker's sample of the frame
        // becomes the colour and its swatch (the default canvas draws no pixels to sample)
        category(R.id.opacityButton);
        Spinner modes = (Spinner) activity.findViewById(R.id.opacity_option_spinner);
        // Position 0 is none, 1 is auto and 2 is custom, which the selections below map to
        // TransitionMode values.
        assertEquals(app.getString(R.string.transition_none), modes.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.transition_auto), modes.getAdapter().getItem(1));
        modes.setSelection(1);
        idle();
        assertEquals(TransitionMode.Auto, source.getTransitionMode());
        modes.setSelection(2);
        idle();
        assertEquals(TransitionMode.Custom, source.getTransitionMode());

        ViewGroup touchPanel = (ViewGroup) activity.findViewById(R.id.touch_panel);
        ColorPickerView picker = null;
        for (int i = 0; i < touchPanel.getChildCount(); i++) {
            if (touchPanel.getChildAt(i) instanceof ColorPickerView) picker = (ColorPickerView) touchPanel.getChildAt(i);
        }
        assertNotNull(picker);
        // The frame-update broadcast tells the editor that frame 1 is shown, giving the picker a
        // frame to sample.
        app.sendBroadcast(new Intent("com.velrilin.gifstudio.frame_update").putExtra("extra_frame_no", 1));
        idle();
        // Set to green first, so a changed value proves the tap took a sample.
        source.setTransitionColor(Color.GREEN);
        float cx = picker.getInnerBounds().centerX(), cy = picker.getInnerBounds().centerY();
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        touchPanel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx, cy));
        idle();
        assertTrue(source.getTransitionColor() != Color.GREEN);
        // The swatch's background must show the same sampled colour.
        assertEquals(source.getTransitionColor(), ((ColorDrawable) activity.findViewById(R.id.trans_color).getBackground()).getColor());

        // the save panel opens the file name dialog
        category(R.id.saveButton);
        activity.findViewById(R.id.button_save).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Save Gif"));
    }

    @Test
    public void gifFileAndConfigStartsPickTheirPlayers() throws Exception {
        // the image list opened in setUp plays in a BaseGifView
        assertTrue(activity.gifPlayer instanceof com.velrilin.gifstudio.aplayer.BaseGifView);

        File gif = com.velrilin.gifstudio.aplayer.TestGifs.threeFrames().writeTo(tmp.newFile("in.gif"));
        // A GIF file opens in a GifView while its frames are extracted in the background, so
        // isLoaded is polled for.
        GifMakerActivity fromGif = open(GifMakerActivity.class, GifMakerActivity.createFileIntent(app, gif.getPath()));
        // a GIF plays in a GifView while its frames are extracted
        assertNotNull(fromGif.gifView);
        GifSource fromGifSource = GifSource.getInstance();
        for (int i = 0; i < 250 && !fromGifSource.isLoaded(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        // The source takes the GIF's path, its three frames and a loop count of 3.
        assertEquals(gif.getPath(), fromGifSource.getGifPath());
        assertEquals(3, fromGifSource.getFrameCount());
        assertEquals(3, fromGifSource.getLoopCount());

        // a saved project opens on its frames
        Intent config = GifMakerActivity.createConfigIntent(app, source);
        GifMakerActivity fromConfig = open(GifMakerActivity.class, config);
        idle();
        assertEquals(3, GifSource.getInstance().getFrameCount());
        assertTrue(fromConfig.gifPlayer instanceof com.velrilin.gifstudio.aplayer.BaseGifView);
        assertFalse(fromConfig.isFinishing());

        // a config file that is not there closes the editor
        Intent missing = new Intent(app, GifMakerActivity.class).putExtra("GIF_SOURCE", 2).putExtra("CONF_PATH", "gone.json");
        assertTrue(Robolectric.buildActivity(GifMakerActivity.class, missing).setup().get().isFinishing());
    }
}
