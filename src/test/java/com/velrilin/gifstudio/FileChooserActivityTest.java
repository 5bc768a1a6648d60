/*
 * Tests the file chooser activity through its launch extras: a mode number, a start path and an
 * optional file name. The helpers build the activity, drain the main looper, fetch the ListView of
 * the FileListFragment in file_container, and tap rows by file name. The tests then check the
 * listed counts, back stack, title, result code and result URI. They cover a folder pick that
 * survives recreation, the save-name mode with a typed name, cancel, and finishing when storage is
 * removed.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrilin.gifstudio.filebrowser.FileListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Intent intent(int mode, String path, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        intent.putExtra("bundle_mode", mode);
        intent.putExtra("bundle_path", path);
        // The name extra is put only when given, so the activity sees it absent rather than null.
        if (name != null) intent.putExtra("bundle_filename", name);
        return intent;
    }

    private FileChooserActivity open(int mode, String path, String name) {
        return Robolectric.buildActivity(FileChooserActivity.class, intent(mode, path, name)).setup().get();
    }

    private ListView list(FileChooserActivity activity) {
        // Idling first lets pending fragment transactions and list loading finish before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FileListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.file_container)).getListView();
    }

    private void tap(FileChooserActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            // List items are File objects, matched by their bare name.
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                // After the click, idling runs the fragment transaction the tap may start, such as
                // opening a subfolder.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no row has that name, instead of tapping nothing.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void choosingAFolderReturnsItsFileUri() throws Exception {
        File root = tmp.newFolder("root");
        File photos = new File(root, "Photos");
        assertTrue(photos.mkdir());
        assertTrue(new File(root, "a.gif").createNewFile());

        // as the gallery's add cell sends it: mode 2, folder pick
        ActivityController<FileChooserActivity> controller = Robolectric.buildActivity(
                FileChooserActivity.class, intent(2, root.getPath(), null)).setup();
        FileChooserActivity activity = controller.get();
        // The root holds the Photos folder and a.gif, so a count of 1 shows the file is left out
        // in this mode.
        assertEquals("folder pick lists folders only", 1, list(activity).getCount());
        tap(activity, "Photos");
        // Entering a folder pushes one back-stack entry and sets the title to the folder's path.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(photos.getPath(), activity.getTitle().toString());

        // turned, it keeps one list and the folder it was in
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.file_container)).getChildCount());
        assertEquals(photos.getPath(), activity.getTitle().toString());

        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        assertEquals("file", uri.getScheme());
        // Only the parent of the returned file path is checked, so the URI must point at an entry
        // inside Photos.
        assertEquals(photos.getPath(), new File(uri.getPath()).getParent());
    }

    @Test
    public void saveNameCancelAndStorageRemoval() throws Exception {
        File root = tmp.newFolder("root");
        assertTrue(new File(root, "Photos").mkdir());
        assertTrue(new File(root, "a.gif").createNewFile());

        // mode 1 (save name): files are listed too; a tapped file's name is taken, and a typed
        // name is the one returned
        FileChooserActivity activity = open(1, root.getPath(), "first.gif");
        TextView name = activity.findViewById(R.id.txt_gif_path);
        assertEquals("first.gif", name.getText().toString());
        // In save-name mode both the folder and a.gif are listed.
        assertEquals(2, list(activity).getCount());
        tap(activity, "a.gif");
        assertEquals("a.gif", name.getText().toString());
        name.setText("typed.gif");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is built from the current folder and the text in the field at OK time, not
        // from the tapped file.
        assertEquals(Uri.fromFile(new File(root, "typed.gif")), shadowOf(activity).getResultIntent().getData());

        // cancel gives no file
        activity = open(1, root.getPath(), null);
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // removed storage ends the chooser with no file
        activity = open(3, root.getPath(), null);
        // A media-removed broadcast whose data is the root folder's file URI ends the open chooser
        // with RESULT_CANCELED.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(root)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
