/*
 * Tests the GIF viewer. It pages through the GIF files of a folder, records each viewed GIF in the
 * app's ops table and shows an info dialog. It also shares the selected GIF, hands it to the
 * editing screens, and answers view and edit intents from outside. Most tests open the viewer on
 * the second of two GIFs in a temp folder through openViewerOnSecond, which keeps both files in
 * fields for later checks. PathlessGallery is an outside provider whose rows carry no file path.
 * The main looper is idled after each action so that posted work runs before the assertions.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.aplayer.TestGifs;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.contentprovider.GifOpsColumns;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifDetailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openViewerOnSecond: first is a.gif and second is b.gif, the one the viewer opens on.
     */
    private File first;
    private File second;

    /** Serves a GIF by content address only: no _data column, so no file path. */
    public static class PathlessGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/gif";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever uri or projection is asked for, the single row holds only _id 7, so a
            // reader looking for _data finds no such column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are refused: nothing is stored and no rows change.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A folder of two GIFs (4x8 with 3 frames, 6x2 with 1) and a text file. */
    private GifDetailActivity openViewerOnSecond() throws Exception {
        File dir = tmp.newFolder("gifs");
        first = TestGifs.threeFrames().writeTo(new File(dir, "a.gif"));
        // One 6x2 image whose pixel array has 12 entries, one per pixel.
        second = new TestGifs(6, 2).control(5, 1, -1).image(0, 0, 6, 2, false, null, new int[12])
                .writeTo(new File(dir, "b.gif"));
        // A file that is no GIF; the pager must leave it out and show only two pages.
        new File(dir, "c.txt").createNewFile();
        Intent intent = GifDetailActivity.createShareIntent(app, Uri.fromFile(second));
        // setup runs create, start and resume, so the pager is laid out before the idle.
        GifDetailActivity activity = Robolectric.buildActivity(GifDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> viewedPaths() {
        List<String> paths = new ArrayList<>();
        // Rows come back ordered by _ID, which is the order the views were recorded;
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = app.getContentResolver().query(GifOpsColumns.GIF_OPS_URI, GifOpsColumns.PROJECTION,
                null, null, GifOpsColumns._ID)) {
            while (c.moveToNext()) {
                // Every row must be a view record; any other action fails the test.
                assertEquals(GifMode.VIEW.ordinal(), c.getInt(c.getColumnIndex(GifOpsColumns.ACTION)));
                paths.add(c.getString(c.getColumnIndex(GifOpsColumns.PATH)));
            }
        }
        return paths;
    }

    private static List<View> pageViews(ViewPager pager, int id) {
        List<View> views = new ArrayList<>();
        // A ViewPager holds as children only the pages near the current one; with two pages both
        // are held, so this covers the whole folder.
        for (int i = 0; i < pager.getChildCount(); i++) {
            views.add(pager.getChildAt(i).findViewById(id));
        }
        return views;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void viewerPagesTheFolderShowsInfoAndRecordsEachViewedGif() throws Exception {
        GifDetailActivity activity = openViewerOnSecond();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // both GIFs of the folder, opened on the one shared, each page playing its GIF
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is b.gif, the shared one, so a.gif sorts before it at page 0.
        assertEquals(1, pager.getCurrentItem());
        List<Integer> widths = new ArrayList<>();
        for (View view : pageViews(pager, R.id.gif_view)) {
            assertTrue(((GifImageView) view).getGifDrawable().isRunning());
            widths.add(((GifImageView) view).getGifDrawable().getIntrinsicWidth());
        }
        // Widths 4 and 6 prove that each page plays its own GIF.
        assertTrue(widths.contains(4) && widths.contains(6));
        // Opening the viewer records only the GIF shown, not every page that was built.
        assertEquals(List.of(second.getPath()), viewedPaths());

        // swiping to the other page records it too
        pager.setCurrentItem(0);
        idle();
        assertEquals(first.getPath(), activity.getSelectedGifPath());
        // Swiping adds a row after the first, so the list keeps the viewing order.
        assertEquals(List.of(second.getPath(), first.getPath()), viewedPaths());

        // the info dialog shows the selected GIF
        shadowOf(activity).clickMenuItem(R.id.action_info);
        idle();
        // The info dialog is found under the tag Save Gif.
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        // The details fill in later; the loop waits up to 500 times 10 ms, about five seconds, for
        // the frame count to appear.
        for (int i = 0; i < 500 && text(info, R.id.details_num_images).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("a.gif", text(info, R.id.details_image_title));
        assertEquals(first.getParent(), text(info, R.id.details_file_path));
        assertEquals(String.valueOf(first.length()), text(info, R.id.details_file_size_value));
        assertEquals("3", text(info, R.id.details_num_images));
        assertEquals("4", text(info, R.id.details_gif_width));
        assertEquals("8", text(info, R.id.details_gif_height));
        // Three frames in 600 ms give 3 / 0.6 = 5.00 frames per second.
        assertEquals("600", text(info, R.id.details_duration_value));
        assertEquals("5.00", text(info, R.id.details_frame_rate_value));
        assertEquals("3", text(info, R.id.details_loop_count));
        // each value shows in full beside its label
        idle();
        // Idling lets the dialog lay out, so each width is real before it is compared with the
        // measured text.
        for (int id : new int[]{R.id.details_image_title, R.id.details_file_size_value, R.id.details_num_images,
                R.id.details_gif_width, R.id.details_gif_height, R.id.details_duration_value,
                R.id.details_frame_rate_value, R.id.details_loop_count}) {
            TextView value = (TextView) info.getView().findViewById(id);
            assertTrue(value.getText() + " is cut off",
                    value.getWidth() >= value.getPaint().measureText(value.getText().toString()));
        }
        ((DialogFragment) info).dismiss();
        idle();

        // the system share offers the selected GIF, not the one the viewer was opened on
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share action keeps its intent in the support library's chooser model for
        // share_history.xml; reflection reads that intent back to show what the share menu would
        // send.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is a.gif, selected by the earlier swipe, not b.gif, which the viewer was
        // opened with.
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // the license dialog
        shadowOf(activity).clickMenuItem(R.id.action_license);
        idle();
        DialogFragment license = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("License Dialog");
        assertNotNull(license.getDialog().findViewById(R.id.license_content));
    }

    @Test
    public void tapsToggleTheBarsAndADragSetsTheSpeed() throws Exception {
        GifDetailActivity activity = openViewerOnSecond();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View side = activity.findViewById(R.id.social_container);
        View page = pageViews(pager, R.id.mainView).get(0);
        assertEquals(View.VISIBLE, side.getVisibility());

        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
        // Moving the clock on 500 ms runs any delayed tap handling, after which the side bar must
        // be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, side.getVisibility());

        // a vertical drag shows the speed bar, then moves it: 90 is 1x, each step is sent as it
        // adds up to two
        SeekBar bar = (SeekBar) page.findViewById(0);
        assertEquals(90, bar.getProgress());
        t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        float[] ys = {160, 164, 168};
        // The drag goes down 60 px, then 4 px twice more, 10 ms apart; the test expects the bar to
        // appear and end at 88, two below 1x.
        for (int i = 0; i < ys.length; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 168, 0));
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(88, bar.getProgress());
    }

    @Test
    public void buttonsStartTheOtherScreensWithTheSelectedGif() throws Exception {
        GifDetailActivity activity = openViewerOnSecond();
        int[] buttons = {R.id.action_edit_gif, R.id.action_cut_timeline, R.id.action_gif_gif,
                R.id.action_crop_gif, R.id.action_gif_transparent, R.id.action_gif_plus,
                R.id.action_share_googleplus, R.id.action_share_qq, R.id.action_share_weichat,
                R.id.action_share_weibo};
        // Parallel to buttons: the ith button must start the ith screen, and that screen's name is
        // the failure message.
        String[] screens = {"GifMakerActivity", "GifConcatActivity", "GifInGifActivity",
                "GifCropActivity", "GifColorizeActivity", "StickerActivity",
                "social.googleplus.ShareWithGooglePlus", "social.qq.ShareWithQQ",
                "social.wechat.ShareWithWechat", "social.weibo.ShareWithWeibo"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], "com.velrilin.gifstudio." + screens[i], started.getComponent().getClassName());
        }
        // This share button is checked by its stream, the selected b.gif, rather than by the
        // screen it starts.
        activity.findViewById(R.id.action_share_twitter).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(second), tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        // a GIF that is gone starts nothing and shows the hint
        second.delete();
        activity.findViewById(R.id.action_edit_gif).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.hint_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inLandscapeEveryShareButtonAndItsWordStandAboveTheToolBar() throws Exception {
        // Laid out as a 640x360 dp landscape screen with native graphics, so views and text take
        // their real sizes.
        GifDetailActivity activity = openViewerOnSecond();
        int[] at = new int[2];
        activity.findViewById(R.id.scroll_tool_panel).getLocationInWindow(at);
        // The window y of the tool bar's top edge.
        int barTop = at[1];
        for (int id : new int[]{R.id.action_share_googleplus, R.id.action_share_twitter,
                R.id.action_share_weichat, R.id.action_share_qq, R.id.action_share_weibo}) {
            // The parent cell holds the button and its word, so the cell's bottom edge covers
            // both.
            View cell = (View) activity.findViewById(id).getParent();
            cell.getLocationInWindow(at);
            // Each cell's bottom, its top plus its height, must not reach below the bar's top.
            assertTrue(at[1] + cell.getHeight() <= barTop);
        }
    }

    @Test
    public void anOutsideViewOpensAGifAndHandsOtherImagesToTheMaker() throws Exception {
        File dir = tmp.newFolder("pictures");
        File gif = TestGifs.threeFrames().writeTo(new File(dir, "a.gif"));
        File png = new File(dir, "p.png");
        png.createNewFile();

        // A plain file uri of type image/gif opens the viewer on that file.
        Intent viewGif = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gif), "image/gif");
        GifDetailActivity viewer = Robolectric.buildActivity(GifDetailActivity.class, viewGif).setup().get();
        idle();
        assertEquals(gif.getPath(), viewer.getSelectedGifPath());
        assertFalse(viewer.isFinishing());

        // a gallery's GIF with no file path behind it opens without a crash
        Robolectric.buildContentProvider(PathlessGallery.class).create("gallery.test");
        Intent viewContent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://gallery.test/7"), "image/gif");
        // The case passes if setup and the idle throw nothing.
        Robolectric.buildActivity(GifDetailActivity.class, viewContent).setup();
        idle();

        Intent editPng = new Intent(Intent.ACTION_EDIT).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        // The forward is already seen after create alone.
        GifDetailActivity forwarder = Robolectric.buildActivity(GifDetailActivity.class, editPng).create().get();
        Intent maker = shadowOf(forwarder).getNextStartedActivity();
        assertEquals(GifMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The png's path is handed over as the single entry of the IMAGE_LIST string array.
        assertArrayEquals(new String[]{png.getPath()}, maker.getStringArrayExtra("IMAGE_LIST"));
        // Having forwarded the image, the screen finishes itself.
        assertTrue(forwarder.isFinishing());
    }
}
