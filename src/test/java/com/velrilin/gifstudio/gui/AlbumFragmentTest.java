/*
 * Drives the album screen of the hub through Robolectric. Setup writes two one-frame GIFs into the
 * album folder. A single test then starts the hub and finds the album fragment, and exercises
 * tap-to-view, long-press select mode, back handling, and deletion of the selected entry through a
 * confirmation dialog. The idle and cell helpers run between steps because posted work only runs
 * when the main looper is drained, and grid cells only exist after a layout pass. The steps must
 * keep their order, since later ones start from the select mode, back presses and pause/resume
 * left by earlier ones.
 */
package com.velrilin.gifstudio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.velrilin.gifstudio.GifDetailActivity;
import com.velrilin.gifstudio.GifStudio;
import com.velrilin.gifstudio.GifStudioTest;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.encoder.GifEncoderHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    private File albumDir;

    @Before
    public void albumOfTwoGifs() throws Exception {
        // Shadow external storage is marked mounted before the album directory is looked up and
        // written to, so storage-state checks see mounted media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        albumDir = FileUtils.getAlbumDir();
        albumDir.mkdirs();
        // Two files give the adapter exactly two entries, which the test asserts before it touches
        // the grid.
        for (String name : new String[]{"a.gif", "b.gif"}) {
            Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            GifEncoderHandle gif = GifEncoderHandle.createEncoderByFile(
                    new File(albumDir, name).getPath(), 4, 4, 5, 0);
            gif.addFrame(frame, 100, false);
            // The encoder is stopped before it is recycled, so each file is finished before the
            // handle is released.
            gif.stopEncoder();
            gif.recycle();
        }
    }

    /**
     * Runs every task queued on the main looper, so posted fragment work and dialog callbacks
     * finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid cell showing album entry i. */
    private static View cell(GridView grid, int i) {
        // Measuring and laying out at a fixed 480x800 makes the GridView create its child cells;
        // findViewById(i) then relies on each cell carrying its position as id.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.findViewById(i);
    }

    @Test
    public void albumListsItsGifsOpensOneAndDeletesTheSelectedOne() {
        ActivityController<GifStudio> controller = GifStudioTest.startHub();
        GifStudio studio = controller.get();
        idle();
        // The fragment is looked up by the tag under which the hub adds it.
        AlbumFragment album = (AlbumFragment) studio.getSupportFragmentManager().findFragmentByTag("image_album_frag");
        GridView grid = (GridView) album.getView().findViewById(R.id.album_gridView);
        assertEquals(2, album.albumAdapter.size());

        // a tap opens the viewer on that GIF
        cell(grid, 0).performClick();
        Intent viewer = shadowOf(studio).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());

        // a long press starts select mode, and back leaves it without dropping the grid
        cell(grid, 0).performLongClick();
        assertTrue(album.selectMode);
        album.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(album.selectMode);
        // A second back press is sent outside select mode. Afterwards the activity is paused and
        // resumed, and the grid is fetched again, so the rest of the test works on the grid shown
        // after that cycle.
        album.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().resume();
        idle();

        grid = (GridView) album.getView().findViewById(R.id.album_gridView);
        cell(grid, 0).performLongClick();
        // Both paths are read before deletion, so the file checks afterwards do not depend on the
        // adapter's order once an entry is gone.
        String kept = album.albumAdapter.getPath(0);
        String chosen = album.albumAdapter.getPath(1);
        // In select mode a click marks cell 1 as selected instead of opening the viewer.
        cell(grid, 1).performClick();
        assertTrue(album.albumAdapter.isSelected(1));
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_deletion));
        idle();
        // The deletion waits for this dialog; only pressing its positive button and idling removes
        // the file.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(new File(chosen).exists());
        assertTrue(new File(kept).exists());
    }
}
