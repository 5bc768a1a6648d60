/*
 * Checks the save-name dialog end to end in a bare FragmentActivity. The dialog is shown with a
 * starting folder and name, and the test drives its confirm button and its folder field. Caller
 * records what the dialog reports, so the assertions can tell the first press, which only adds the
 * extension, from a real confirmation. Each confirm press sees the name left by the previous step.
 * The chooser result is fed back through the host activity, which is where the dialog's
 * start-for-result call lands.
 */
package com.velrilin.gifstudio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.velrilin.gifstudio.FileChooserActivity;
import com.velrilin.gifstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The save dialog the editor and other screens share: folder and a .gif name to the caller. */
@RunWith(RobolectricTestRunner.class)
public class FileNameDialogTest {

    /**
     * Keeps the last folder and name passed to onFileSelected and counts onConfirmed calls;
     * fileName stays null until a real confirmation reaches it.
     */
    static class Caller implements FileSelectionCallback {
        String directory, fileName;
        int confirmed;

        @Override
        public void onFileSelected(String directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }

        @Override
        public void onConfirmed() {
            confirmed++;
        }
    }

    @Test
    public void nameGetsGifExtensionThenFolderAndNameGoToCaller() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Caller caller = new Caller();
        FileNameDialog dialog = FileNameDialog.newInstance(caller, "/sdcard/Pictures/GifStudio/Album", "clip");
        dialog.show(host.getSupportFragmentManager(), "Save Gif");
        // Idling lets the transaction started by show run, so getDialog returns the built dialog
        // with its views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        EditText name = (EditText) dialog.getDialog().findViewById(R.id.text_save_name);
        EditText folder = (EditText) dialog.getDialog().findViewById(R.id.text_save_path);
        assertEquals("/sdcard/Pictures/GifStudio/Album", folder.getText().toString());
        assertEquals("clip", name.getText().toString());

        // the first press only appends .gif; the second confirms
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();
        assertEquals("clip.gif", name.getText().toString());
        // A null fileName and zero confirmations show that the first press never reached the
        // caller.
        assertNull(caller.fileName);
        assertEquals(0, caller.confirmed);

        // an empty name gets a new generated one
        name.setText("  ");
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();
        // Only the suffix is checked, since the generated name is not fixed.
        assertTrue(name.getText().toString().endsWith(".gif"));

        // the folder field opens the chooser in save-name mode; its pick replaces both fields
        folder.performClick();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(1, chooser.intent.getIntExtra("bundle_mode", -1));
        Shadows.shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Movies/out.gif")));
        assertEquals("/sdcard/Movies", folder.getText().toString());
        assertEquals("out.gif", name.getText().toString());

        // The name already ends in .gif, so this single press confirms straight away, unlike the
        // first press on "clip".
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();
        assertEquals("/sdcard/Movies", caller.directory);
        assertEquals("out.gif", caller.fileName);
        assertEquals(1, caller.confirmed);
        // After idling, the dismissal has run and the fragment is no longer added.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
