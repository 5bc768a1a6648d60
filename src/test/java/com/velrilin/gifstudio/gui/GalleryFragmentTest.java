/*
 * Tests the gallery of image folders. Files are written into public storage directories, a
 * GalleryFragment is added to a plain AppCompatActivity, and the grid's adapter is checked for
 * folder cells, their labels and the trailing add cell. The same test then follows a folder tap to
 * the image picker. It also follows the add cell to the folder chooser, whose result makes the
 * fragment scan a parent folder for image folders. GifApp.getSearchList is compared after each
 * scan, since it ends up holding the folders shown.
 */
package com.velrilin.gifstudio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrilin.gifstudio.FileChooserActivity;
import com.velrilin.gifstudio.GifApp;
import com.velrilin.gifstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    /** A 1x1 GIF. */
    static void writeGif(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                    0x40, 0x40, 0x40, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b});
        }
    }

    private static File publicDir(String type, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(type), name);
    }

    @Test
    public void imageFoldersAreListedWithTheirCounts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cats = publicDir(Environment.DIRECTORY_PICTURES, "Cats");
        writeGif(new File(cats, "a.gif"));
        // Cats gets a .gif, a .png holding the same bytes, and an empty .txt. The label "Cats (2)"
        // below shows the .txt is left out of the count.
        writeGif(new File(cats, "b.png"));
        assertTrue(new File(cats, "notes.txt").createNewFile());
        File camera = publicDir(Environment.DIRECTORY_DCIM, "Camera");
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) writeGif(new File(camera, name));
        // A folder with no files at all, which gets no cell.
        assertTrue(publicDir(Environment.DIRECTORY_DOWNLOADS, "Empty").mkdirs());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GalleryFragment.newInstance(120, 1)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) host.findViewById(R.id.folder_gridView);
        ListAdapter adapter = grid.getAdapter();

        // one cell per image folder, then the add cell
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, grid);
        assertEquals("Cats (2)", ((TextView) first.findViewById(R.id.text_image_name)).getText().toString());
        assertEquals("Camera (3)", ((TextView) adapter.getView(1, null, grid)
                .findViewById(R.id.text_image_name)).getText().toString());
        // The search list holds exactly the two image folders, in the same order as the cells.
        assertEquals(Arrays.asList(cats.getPath(), camera.getPath()), Arrays.asList(GifApp.getSearchList()));

        // a tap opens the picker on that folder
        ((ItemViewHolder) first.getTag()).thumbnail.performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(GifImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(cats.getPath(), picker.getStringExtra(GifImageSelectionActivity.EXTRA_FOLDER));

        // the add cell picks a parent folder; its image folders are saved
        File parent = new File(Environment.getExternalStorageDirectory(), "Stuff");
        // y.gif sits two levels down in B/C, so the saved list shows the scan reaches nested
        // folders and stores the folder holding the image, not its parent B.
        writeGif(new File(parent, "A/x.gif"));
        writeGif(new File(parent, "B/C/y.gif"));
        adapter.getView(2, null, grid).findViewById(R.id.add_folder_cell).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(FileChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(2, chooser.getIntExtra("bundle_mode", -1));
        // The returned URI names a file that does not exist; what matters is its parent folder
        // Stuff, which is what gets scanned.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(parent, "new.gif"))));
        // The comparison uses sets because the test does not fix the order of the newly found
        // folders; the two earlier folders are kept next to them.
        assertEquals(new HashSet<>(Arrays.asList(new File(parent, "A").getPath(),
                new File(parent, "B/C").getPath(), cats.getPath(), camera.getPath())),
                new HashSet<>(Arrays.asList(GifApp.getSearchList())));
    }
}
