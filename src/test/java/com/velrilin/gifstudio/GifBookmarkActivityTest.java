/*
 * Tests the GIF history screen. Rows are inserted through GifController before the activity starts
 * and read back from the Cursor items of its list by the NAME column. Taps and horizontal flings
 * are built as MotionEvents and dispatched to the ListView. The tests then check which names
 * remain, which activity was started with which stream URI, and that the empty-all button clears
 * the list with a toast.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.contentprovider.GifOpsColumns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifBookmarkActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GifBookmarkActivity activity;
    private ListView list;

    /**
     * Measuring and laying out at 480x800 gives the list child views, which touchRow needs to find
     * a row's position on screen.
     */
    private List<String> names() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the list's Cursor moved to that row, so the name is read straight from
            // the NAME column.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndex(GifOpsColumns.NAME)));
        }
        return names;
    }

    /** A touch on row i: a tap, or a fling across most of the row in the given direction. */
    private void touchRow(int row, int fromX, int toX) {
        // Child views are indexed from the first visible position, so the row must be on screen.
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the up comes 40 ms later at toX.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A tap passes equal X values and gets no move event; a fling gets one move at the
        // midpoint, e.g. 20 to 400 moves through 210.
        if (fromX != toX) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void historyListsFiltersOpensDeletesAndEmpties() throws Exception {
        File kept = tmp.newFile("kept.gif");
        File viewed = tmp.newFile("viewed.gif");
        GifController history = new GifController();
        history.init(app);
        // gone.gif's file is never created, and the asserts expect the higher last argument first:
        // 3000 before 2000.
        history.insertGif("gone.gif", new File(tmp.getRoot(), "gone.gif").getPath(), GifMode.CREATE, 3000);
        history.insertGif("kept.gif", kept.getPath(), GifMode.CREATE, 2000);
        history.insertGif("viewed.gif", viewed.getPath(), GifMode.VIEW, 1000);

        activity = Robolectric.buildActivity(GifBookmarkActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.recent_gif_list);

        // created rows first, newest first; then the filters
        assertEquals(List.of("gone.gif", "kept.gif"), names());
        activity.findViewById(R.id.radio_by_view).performClick();
        assertEquals(List.of("viewed.gif"), names());
        activity.findViewById(R.id.radio_by_creation).performClick();
        assertEquals(List.of("gone.gif", "kept.gif"), names());

        // a tap opens the viewer on the row's GIF
        touchRow(1, 100, 100);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(kept), viewer.getParcelableExtra(Intent.EXTRA_STREAM));

        // a left-to-right fling shares it the same way
        touchRow(1, 20, 400);
        viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(kept), viewer.getParcelableExtra(Intent.EXTRA_STREAM));

        // a right-to-left fling deletes the row
        touchRow(1, 400, 20);
        assertEquals(List.of("gone.gif"), names());
        // A deleting fling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // empty all
        activity.findViewById(R.id.btn_empty_all_bookmarks).performClick();
        assertEquals(List.of(), names());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.bookmarks_emptied)));
    }

    @Test
    public void aTapOnARowWhoseFileIsGoneDeletesIt() throws Exception {
        GifController history = new GifController();
        history.init(app);
        history.insertGif("gone.gif", new File(tmp.getRoot(), "gone.gif").getPath(), GifMode.CREATE, 1);
        // dir.gif exists but is a directory, and with 2 against 1 it sorts before gone.gif.
        history.insertGif("dir.gif", tmp.newFolder("dir.gif").getPath(), GifMode.CREATE, 2);

        activity = Robolectric.buildActivity(GifBookmarkActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.recent_gif_list);
        assertEquals(List.of("dir.gif", "gone.gif"), names());

        // A tap on the row with no file removes it, and the next line shows the directory row is
        // removed too, with nothing opened.
        touchRow(1, 100, 100);
        assertEquals(List.of("dir.gif"), names());
        touchRow(0, 100, 100);
        assertEquals(List.of(), names());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
