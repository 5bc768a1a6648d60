/*
 * Tests the image picker. It covers pick ranks shown on each cell, the order the editor receives,
 * the 100-image cap, clearing, and starting from shared images. images writes numbered GIF files
 * into a temporary folder, and tap clicks a grid cell and returns that cell's rank label.
 * readyList presses the ready action and reads the path array from the intent started for
 * GifMakerActivity. The selection model is driven directly where many picks are needed, and taps
 * go through the grid where labels and toasts must be checked too.
 */
package com.velrilin.gifstudio.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.velrilin.gifstudio.GifMakerActivity;
import com.velrilin.gifstudio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GifImageSelectionActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The tests expect grid position i to show files[i]. Zero padding keeps name order equal to
     * number order, so 010 sorts after 009 rather than after 001.
     */
    private File[] images(int count) throws Exception {
        File folder = tmp.newFolder();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(folder, String.format("%03d.gif", i + 1));
            GalleryFragmentTest.writeGif(files[i]);
        }
        return files;
    }

    private static GifImageSelectionActivity open(Intent intent) {
        GifImageSelectionActivity activity =
                Robolectric.buildActivity(GifImageSelectionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TextView tap(GifImageSelectionActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.image_gridView);
        // getChildAt indexes only the visible children, so the first visible position is
        // subtracted; a position scrolled out of view would give null here.
        android.view.View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
        // the adapter gives the cell's views the position as id; its holder keeps them
        return ((ThumbnailHolder) cell.getTag()).label;
    }

    private static String[] readyList(GifImageSelectionActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_select_images);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifMakerActivity.class.getName(), editor.getComponent().getClassName());
        return editor.getStringArrayExtra("IMAGE_LIST");
    }

    @Test
    public void pickedInTheOrder312TheEditorGetsThemInThatOrder() throws Exception {
        File[] files = images(3);
        ActivityController<GifImageSelectionActivity> screen = Robolectric.buildActivity(
                GifImageSelectionActivity.class, GifImageSelectionActivity.createIntent(
                        RuntimeEnvironment.getApplication(), files[0].getParent(), 120, 1, false)).setup();
        GifImageSelectionActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping positions 2, 0 and 1 gives ranks 1, 2 and 3 in tap order, and the editor list
        // follows rank, not grid position.
        assertEquals("1", tap(activity, 2).getText().toString());
        assertEquals("2", tap(activity, 0).getText().toString());
        assertEquals("3", tap(activity, 1).getText().toString());

        String[] picked = {files[2].getPath(), files[0].getPath(), files[1].getPath()};
        assertArrayEquals(picked, readyList(activity));

        // back from the editor, the picks and their order are still there
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(picked, readyList(activity));
    }

    @Test
    public void capOf100RanksClearAndSharedImages() throws Exception {
        File[] files = images(101);
        GifImageSelectionActivity activity = open(GifImageSelectionActivity.createIntent(
                RuntimeEnvironment.getApplication(), files[0].getParent(), 120, 1, false));
        // Positions 2 to 100 are 99 picks, so position 2 has rank 1 and position 100 has rank 99.
        for (int i = 2; i <= 100; i++) activity.selectionModel.setSelected(i, true);
        // a second select of a picked image and a deselect of an unpicked one change no rank
        activity.selectionModel.setSelected(2, true);
        activity.selectionModel.setSelected(1, false);
        assertEquals(1, activity.selectionModel.getOrder(2));
        assertEquals(99, activity.selectionModel.getOrder(100));

        // The expected text is built from the same string resource with "100" filled in.
        String full = RuntimeEnvironment.getApplication().getString(R.string.toast_maximum_no_pictures_reached, "100");
        // The tap on position 0 is the 100th pick and gets rank 100, after which the limit message
        // is the latest toast; position 1 would be the 101st and its label stays empty.
        assertEquals("100", tap(activity, 0).getText().toString());
        assertEquals(full, ShadowToast.getTextOfLatestToast());
        assertEquals("the 101st is refused", "", tap(activity, 1).getText().toString());
        assertEquals(100, activity.selectionModel.countSelected());

        // Clearing drops every pick, so pressing ready afterwards starts nothing and shows the
        // select-image message instead.
        shadowOf(activity).clickMenuItem(R.id.action_clear_selection);
        assertEquals(0, activity.selectionModel.countSelected());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_select_image),
                readToastAfterEmptyReady(activity));

        // images shared with SEND_MULTIPLE start all picked in list order; one picked again goes last
        File[] shared = images(3);
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : shared) uris.add(Uri.fromFile(f));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .setClass(RuntimeEnvironment.getApplication(), GifImageSelectionActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity = open(send);
        assertEquals(3, activity.selectionModel.countSelected());
        // The first tap unpicks position 0, so the other two drop to ranks 1 and 2. The second tap
        // picks it again as rank 3, giving the editor shared[1], shared[2], shared[0].
        tap(activity, 0);
        assertEquals("3", tap(activity, 0).getText().toString());
        assertArrayEquals(new String[]{shared[1].getPath(), shared[2].getPath(), shared[0].getPath()},
                readyList(activity));
    }

    /**
     * With nothing picked, ready must start no activity; the latest toast is returned for the
     * caller to compare.
     */
    private static String readToastAfterEmptyReady(GifImageSelectionActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_select_images);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }
}
