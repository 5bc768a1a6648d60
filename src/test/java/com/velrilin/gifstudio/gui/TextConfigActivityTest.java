/*
 * Tests the text-layer screen against a GifSource that setUp builds from three blue 40x30 PNG
 * frames. The test opens TextConfigActivity with no tag and waits for its background loading to
 * fill the font spinner. It then sets family, style, text, colour, stop frame and the history box,
 * accepts, and checks the new layer in the source and the saved text history. Finally it reopens
 * the screen with that layer's tag and checks that the same layer object is edited and keeps its
 * font. No intent carries the source, yet the layer lands in it, so setUp must create the source
 * before any activity starts.
 */
package com.velrilin.gifstudio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FontManager;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.TextLayer;
import com.velrilin.gifstudio.image.ViewUtils;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A text layer is added through TextConfigActivity, as the editor's text panel starts it. */
@RunWith(RobolectricTestRunner.class)
public class TextConfigActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GifSource source;

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before any file or preference work that checks the storage
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.BLUE);
            File f = tmp.newFile("f" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths[i] = f.getPath();
        }
        // The source gets the three PNG paths and then has fitFirstFrameBounds called, before any
        // activity starts.
        source = GifSource.create(app, null);
        source.setImagePaths(paths);
        source.fitFirstFrameBounds();
    }

    /** Runs the main looper until the LoadingTask has built the spinners. */
    static void waitForSpinners(Spinner spinner) throws InterruptedException {
        // Polls for up to 250 rounds of 20 ms, about five seconds. Each round drains the looper so
        // results posted by the loading work are delivered. A last idle runs anything posted after
        // the adapter appears, and the assertion fails the test if time runs out.
        for (int i = 0; i < 250 && spinner.getAdapter() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(spinner.getAdapter());
    }

    @Test
    public void newLayerGetsTextFontColourRangeAndHistory() throws Exception {
        Intent intent = new Intent(app, TextConfigActivity.class);
        ActivityController<TextConfigActivity> controller =
                Robolectric.buildActivity(TextConfigActivity.class, intent).setup();
        TextConfigActivity activity = controller.get();
        waitForSpinners((Spinner) activity.findViewById(R.id.fonts_spinner));

        // built-in families first, each offering the built-in styles
        assertEquals("Default", FontManager.loadNames().get(0));
        // Family 0 offers four styles; style index 1 below is picked from this list for family 2.
        assertEquals(4, FontManager.listFamilies(0).size());
        Spinner family = (Spinner) activity.findViewById(R.id.fonts_spinner);
        family.setSelection(2);
        Spinner style = (Spinner) activity.findViewById(R.id.fonts_style_spinner);
        // Spinner selection callbacks arrive through the looper, so idling lets the family choice
        // take effect before the style is set.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        style.setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditText input = (EditText) activity.findViewById(R.id.select_input_text);
        input.setText("HELLO");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Called directly, in place of a colour picker dialog reporting a choice.
        activity.onColorPicked(0xff00ff00);
        ((Spinner) activity.findViewById(R.id.stop_spinner)).setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CheckBox record = (CheckBox) activity.findViewById(R.id.chk_record_text);
        // Ticking the box makes the accepted text go into the history list read back from
        // prev_texts_prefs below.
        record.performClick();

        Shadows.shadowOf(activity).clickMenuItem(R.id.action_accept);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(1, source.getTextCount());
        TextLayer layer = source.getText(0);
        assertSame(layer, source.getCurrentFrame());
        // A non-negative tag is what the second opening passes to find this layer again.
        assertTrue(layer.getTag() >= 0);
        assertEquals("HELLO", layer.getJoinedText());
        assertEquals(0xff00ff00, layer.getColor());
        assertEquals(2, layer.getFontFamily());
        assertEquals(1, layer.getFontStyle());
        assertEquals(0, layer.getStart());
        assertEquals(1, layer.getStop());
        ArrayList<String> history = ViewUtils.loadStringList(app, "prev_texts_prefs", "prev_texts");
        assertEquals("HELLO", history.get(0));

        // opened again to edit it, the layer keeps its family and style
        Intent edit = new Intent(app, TextConfigActivity.class).putExtra("text_tag", layer.getTag());
        TextConfigActivity editor = Robolectric.buildActivity(TextConfigActivity.class, edit).setup().get();
        waitForSpinners((Spinner) editor.findViewById(R.id.fonts_spinner));
        // assertSame proves the screen works on the stored layer object itself.
        assertSame(layer, editor.textItem);
        assertEquals(2, layer.getFontFamily());
        assertEquals(1, layer.getFontStyle());
    }
}
