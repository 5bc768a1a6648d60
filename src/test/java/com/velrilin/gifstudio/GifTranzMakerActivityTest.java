/*
 * Tests the slideshow maker screen, which builds a GIF from shared or picked photos and keeps its
 * settings in the GifSource singleton; the tests read that singleton back after each action.
 * photos() writes solid-colour PNGs to temporary folders, and share() or the activity's own intent
 * builders start the screen. start() records every screen so closeScreens() can shut them down,
 * and type() sets a field and fires IME done so the screen applies the value. To save, the screen
 * hands GifMakerService a JSON project in an internal file named by the GIFCONFIG_URI extra. Tests
 * decode that file into a GifProject to check frame order, count, delays and the reverse flag.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.SourceType;
import static org.junit.Assert.assertFalse;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.gui.GifFolderSelectActivity;
import com.velrilin.gifstudio.gui.GifImageSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A slideshow GIF from up to 5 photos, with photos changed through the folder picker.
 * Robolectric's default (LEGACY) graphics draw nothing through the Matrix the service draws its
 * frames with, so the saved GIF's frames are checked for count, size and delay, and their order
 * through the project handed to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class GifTranzMakerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A field initialiser runs once per test instance inside Robolectric's environment, so this is
     * that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seven distinct colours, so photos() can make at most seven photos; a larger count would
     * index past the array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.BLACK};

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers total, free and available block counts for the external storage root; a later
        // call with zero free blocks makes save report no disk space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    private ArrayList<String> photos(File folder, int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // 160x120 is the size the saved GIF's frames are later expected to keep.
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(COLORS[i]);
            File f = new File(folder, "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Paths are returned in creation order, photo0 first, which the frame-order assertions
            // rely on.
            paths.add(f.getPath());
        }
        return paths;
    }

    /**
     * Builds the share intent another app would send: ACTION_SEND_MULTIPLE with file Uris in
     * EXTRA_STREAM, aimed at the maker.
     */
    private static Intent share(ArrayList<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String p : paths) uris.add(Uri.fromFile(new File(p)));
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .setClass(RuntimeEnvironment.getApplication(), GifTranzMakerActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /** Every screen a test opens, closed afterwards so its players stop. */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Pausing, stopping and destroying each screen in turn stops its players before the
            // next test runs.
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; idle() then runs
        // whatever those steps posted.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    private GifTranzMakerActivity open(Intent intent) {
        return start(GifTranzMakerActivity.class, intent);
    }

    private void grantStorage() {
        // Tests call this after the screen is open, so the screen first sees the permission
        // missing.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(value);
        // Firing IME_ACTION_DONE is how these tests get the screen to act on the value just typed.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void threeSharedPhotosReversedWithDelaySaveAsGif() throws Exception {
        ArrayList<String> paths = photos(tmp.newFolder(), 3);
        GifTranzMakerActivity activity = open(share(paths));
        // The screen fills the GifSource singleton from the intent, so three shared photos give
        // three frames.
        GifSource settings = GifSource.getInstance();
        assertEquals(3, settings.getFrameCount());
        grantStorage();

        // Opens settings, sets a 250 ms delay, picks reverse, then accepts.
        activity.actionSettings(null);
        type(activity, R.id.settings_delay_entry, "250");
        activity.findViewById(R.id.radio_reverse).performClick();
        activity.actionAccept(null);

        activity.actionSaveGif(null);
        idle();
        // The save dialog is a fragment tagged Save Gif; filling its name field and pressing
        // confirm starts the save.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.text_save_name)).setText("slides.gif");
        dialog.getDialog().findViewById(R.id.button_confirm).performClick();

        // the settings are waited for off the main thread, then the service starts on it
        Intent service = null;
        // Polls up to 250 times, 20 ms apart (about 5 s), idling each time so the start on the
        // main thread can run.
        for (int i = 0; i < 250 && service == null; i++) {
            idle();
            service = Shadows.shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull(service);
        assertEquals(GifMakerService.class.getName(), service.getComponent().getClassName());
        // the photos go to the service in their order, with the reverse flag that the service
        // applies, at 250 ms each
        GifProject sent = new GifProject(app);
        // Reading the config file back shows exactly the project the service will be given.
        sent.fromJsonString(FileUtils.readInternalFile(app, service.getStringExtra("GIFCONFIG_URI")));
        assertEquals(3, sent.getFrameCount());
        assertTrue(sent.isReverse());
        for (int f = 0; f < 3; f++) {
            assertEquals(paths.get(f), sent.getFramePath(f));
            assertEquals(250, sent.getScaledFrameDelay(f));
        }
        // Runs the maker on that intent, which writes slides.gif into the settings' output folder.
        ComposerTestSupport.runMaker(app, service);

        File gif = new File(settings.getFilePath(), "slides.gif");
        assertTrue(gif.isFile());
        // GifInfoExtractor decodes the saved GIF frame by frame; each frame keeps the 160x120
        // photo size and the 250 ms delay.
        GifInfoExtractor frames = new GifInfoExtractor(gif.getPath());
        assertEquals(3, frames.getNumberOfFrames());
        for (int f = 0; f < 3; f++) {
            frames.seekToFrameBlocked(f);
            assertEquals(160, frames.getCurrentFrame().getWidth());
            assertEquals(120, frames.getCurrentFrame().getHeight());
            assertEquals(250, frames.getCurrentFrameDuration());
        }
        frames.recycle();
    }

    @Test
    public void changePhotoGoesThroughTheFolderPicker() throws Exception {
        GifTranzMakerActivity activity = open(GifTranzMakerActivity.createIntentForImages(app, photos(tmp.newFolder(), 2)));
        ShadowActivity shadow = Shadows.shadowOf(activity);

        // without the storage permission it is asked for, and nothing opens
        activity.actionChangePhoto(null);
        // Drains every request started for a result; each must carry code 202, so no picker was
        // opened.
        for (ShadowActivity.IntentForResult asked; (asked = shadow.getNextStartedActivityForResult()) != null; ) {
            assertEquals("only the permission is asked for", 202, asked.requestCode);
        }

        grantStorage();
        activity.actionChangePhoto(null);
        // With the permission granted, the folder picker is opened for a result.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(GifFolderSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(105, picker.requestCode);

        // the picker lists the saved folder; its cell opens the image selection for a result
        File folder = tmp.newFolder("trip");
        ArrayList<String> fresh = photos(folder, 3);
        ArrayList<String> saved = new ArrayList<>();
        saved.add(folder.getPath());
        // The picker lists the folders in the saved search list, so the trip folder becomes its
        // first cell.
        GifApp.saveSearchList(saved);
        GifFolderSelectActivity folders = start(GifFolderSelectActivity.class, picker.intent);
        GridView grid = (GridView) folders.findViewById(R.id.folder_gridView);
        // Cell 0 is built straight from the adapter and holds the trip folder.
        View cell = grid.getAdapter().getView(0, null, grid);
        // the cell's image takes its position as id, which its click reads back
        ((ViewGroup) cell).getChildAt(0).performClick();
        ShadowActivity.IntentForResult selection = Shadows.shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(GifImageSelectionActivity.class.getName(), selection.intent.getComponent().getClassName());
        assertEquals(folder.getPath(), selection.intent.getStringExtra(GifImageSelectionActivity.EXTRA_FOLDER));

        // picking two photos and ready returns them instead of opening the editor
        GifImageSelectionActivity images = start(GifImageSelectionActivity.class, selection.intent);
        GridView imageGrid = (GridView) images.findViewById(R.id.image_gridView);
        // Photo 2 is picked before photo 0, so the returned list, and later the frames, follow
        // pick order: fresh[2] then fresh[0].
        imageGrid.performItemClick(imageGrid.getChildAt(2), 2, 2);
        imageGrid.performItemClick(imageGrid.getChildAt(0), 0, 0);
        Shadows.shadowOf(images).clickMenuItem(R.id.action_select_images);
        // Drains started activities; none may be the GifMakerActivity editor, because this
        // selection was opened for a result.
        for (Intent started; (started = Shadows.shadowOf(images).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !GifMakerActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertTrue(images.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(images).getResultCode());

        // each screen hands the list back, and it replaces the slideshow's photos
        Shadows.shadowOf(folders).receiveResult(selection.intent, Activity.RESULT_OK, Shadows.shadowOf(images).getResultIntent());
        assertTrue(folders.isFinishing());
        shadow.receiveResult(picker.intent, Shadows.shadowOf(folders).getResultCode(), Shadows.shadowOf(folders).getResultIntent());
        GifSource settings = GifSource.getInstance();
        // The two picked photos replace the original two frames, in pick order.
        assertEquals(2, settings.getFrameCount());
        assertEquals(fresh.get(2), settings.getFramePath(0));
        assertEquals(fresh.get(0), settings.getFramePath(1));
    }

    private static MotionEvent touch(long time, int action, float x) {
        // Builds an event at y = 100 with no meta state; all three events share downTime 0, so
        // they form one gesture.
        return MotionEvent.obtain(0, time, action, x, 100, 0);
    }

    /**
     * Sends down, a move to the midpoint and up, 20 ms apart, straight to the root's touch
     * listener; for 50 to 300 the move lands at 175.
     */
    private static void fling(View root, float fromX, float toX) {
        View.OnTouchListener listener = Shadows.shadowOf(root).getOnTouchListener();
        listener.onTouch(root, touch(0, MotionEvent.ACTION_DOWN, fromX));
        listener.onTouch(root, touch(20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2));
        listener.onTouch(root, touch(40, MotionEvent.ACTION_UP, toX));
    }

    @Test
    public void sizeDelayPlayModeAndPages() throws Exception {
        GifTranzMakerActivity activity = open(GifTranzMakerActivity.createIntentForImages(app, photos(tmp.newFolder(), 3)));
        GifSource settings = GifSource.getInstance();
        // The photos are 160 wide, so the target width starts at 160, and each photo's default
        // delay reads 500 ms.
        assertEquals(160, settings.getTargetWidth());
        assertEquals(500, settings.getFrameDelay(2));
        activity.actionSettings(null);
        assertEquals("160", field(activity, R.id.text_image_width));
        assertEquals(String.valueOf(settings.getTargetHeight()), field(activity, R.id.text_image_height));
        assertEquals("500", field(activity, R.id.settings_delay_entry));

        // locked, the height follows the width; unlocked, each side is set alone, within its limits
        type(activity, R.id.text_image_width, "120");
        // With the ratio locked, width 120 on a 160x120 source gives height 120 * 120 / 160 = 90.
        assertEquals(90, settings.getTargetHeight());
        // The lock button toggles to unlocked, shown by the toast and the open-lock icon.
        activity.actionLockRatio(null);
        assertEquals(app.getString(R.string.unlock_image_ratio), ShadowToast.getTextOfLatestToast());
        ImageButton lock = (ImageButton) activity.findViewById(R.id.button_lock_ratio);
        assertEquals(R.drawable.ic_lock_open, Shadows.shadowOf(lock.getDrawable()).getCreatedFromResId());
        type(activity, R.id.text_image_height, "60");
        type(activity, R.id.text_image_width, "5");
        // Unlocked, a width of 5 is raised to the minimum scale, and the height keeps the 60 just
        // typed.
        assertEquals(settings.getMinScale(), settings.getTargetWidth());
        assertEquals(60, settings.getTargetHeight());

        // the delay is kept within 10..10000 ms, on every photo, and the bar follows it; a frame
        // itself keeps at least 20 ms
        type(activity, R.id.settings_delay_entry, "5");
        // Frame 1 reads 20 after 5 is typed, because a frame keeps at least 20 ms.
        assertEquals(20, settings.getFrameDelay(1));
        type(activity, R.id.settings_delay_entry, "20000");
        // Typing 20000 caps the delay at 10000 on every frame.
        assertEquals(10000, settings.getFrameDelay(2));
        // The bar's progress is the delay less its 10 ms floor: 10000 - 10 = 9990.
        assertEquals(9990, ((SeekBar) activity.findViewById(R.id.seek_delay)).getProgress());

        // loop runs the photos there and back; regular again leaves them as they are
        activity.findViewById(R.id.radio_loop).performClick();
        assertEquals(3, settings.getFrameCount());
        GifProject sent = new GifProject(app);
        sent.fromJsonString(FileUtils.readInternalFile(app, activity.createServiceIntent().getStringExtra("GIFCONFIG_URI")));
        assertEquals(4, sent.getFrameCount());
        assertEquals(settings.getFramePath(1), sent.getFramePath(3));
        assertFalse(sent.isReverse());
        activity.findViewById(R.id.radio_normal).performClick();
        // Each createServiceIntent config reflects the current mode, so after normal is chosen the
        // same project reads 3 frames.
        sent.fromJsonString(FileUtils.readInternalFile(app, activity.createServiceIntent().getStringExtra("GIFCONFIG_URI")));
        assertEquals(3, sent.getFrameCount());

        // a fling of more than 200 px to the right goes to the next page, one to the left back
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View root = activity.findViewById(R.id.layout_root);
        // A 250 px fling to the right moves to page 1 and one back to the left returns to 0; a 100
        // px fling, under the 200 px threshold, leaves the page as it is.
        fling(root, 50, 300);
        assertEquals(1, pager.getCurrentItem());
        fling(root, 300, 50);
        assertEquals(0, pager.getCurrentItem());
        fling(root, 50, 150);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void demoPhotosBadConfigAndBroadcasts() throws Exception {
        // with no source the two demo photos are copied out and shown
        GifTranzMakerActivity activity = open(GifTranzMakerActivity.createIntent(app));
        GifSource settings = GifSource.getInstance();
        // The two demo photos exist as real files, so the second path points at a file.
        assertEquals(2, settings.getFrameCount());
        assertTrue(new File(settings.getFramePath(1)).isFile());

        // with no free space, save only says so; the menu's save, like a create broadcast, opens
        // the save dialog while the maker is in front
        grantStorage();
        // With zero free and available blocks, save only shows the no_disk_space toast and adds no
        // dialog.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        activity.actionSaveGif(null);
        idle();
        assertEquals(app.getString(R.string.no_disk_space), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Save Gif"));
        // Space is restored so the menu's save and the create_gif broadcast can each open the
        // dialog; the first dialog is dismissed so the second is seen to open a new one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Save Gif");
        assertNotNull(dialog);
        dialog.dismiss();
        idle();
        app.sendBroadcast(new Intent("com.velrilin.gifstudio.create_gif"));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Save Gif"));

        // the service's ordered refresh is answered with 1, so it posts no notification
        final int[] result = {-1};
        // Ordered broadcast with a final receiver: the maker, while in front, sets result code 1,
        // which the final receiver reads after all other receivers.
        app.sendOrderedBroadcast(new Intent("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED"), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultCode();
                    }
                }, null, 0, null, null);
        idle();
        assertEquals(1, result[0]);

        // a config start takes the config's photos; without a readable config it closes the screen
        GifProject project = new GifProject(app);
        ArrayList<String> paths = photos(tmp.newFolder(), 3);
        project.setFramePaths(paths.toArray(new String[0]));
        project.setFileName("config.gif");
        project.setFilePath(tmp.getRoot().getPath());
        // The config is a GifProject JSON in internal storage; SRC_CONFIG with CONF_PATH naming
        // that file loads its three photos.
        FileUtils.writeInternalFile(app, "slides.json", project.toJson().toString());
        Intent config = GifTranzMakerActivity.createIntent(app).putExtra("GIF_SOURCE", SourceType.SRC_CONFIG.ordinal());
        open(new Intent(config).putExtra("CONF_PATH", "slides.json"));
        assertEquals(3, GifSource.getInstance().getFrameCount());
        assertEquals(paths.get(2), GifSource.getInstance().getFramePath(2));
        // The same config start with no CONF_PATH, or with a file that does not exist, finishes
        // the screen.
        assertTrue(open(config).isFinishing());
        assertTrue(open(new Intent(config).putExtra("CONF_PATH", "missing.json")).isFinishing());
    }

    @Test
    public void atMostFivePhotos() throws Exception {
        String notice = app.getString(R.string.toast_maximum_no_pictures_reached, "5");
        ArrayList<String> seven = photos(tmp.newFolder(), 7);

        // Seven shared photos are cut to the first five, with photo4 last, and the maximum toast
        // names 5.
        open(share(seven));
        assertEquals(5, GifSource.getInstance().getFrameCount());
        assertEquals(seven.get(4), GifSource.getInstance().getFramePath(4));
        assertEquals(notice, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Six photos through createIntentForImages are cut to five the same way.
        open(GifTranzMakerActivity.createIntentForImages(app, new ArrayList<>(seven.subList(0, 6))));
        assertEquals(5, GifSource.getInstance().getFrameCount());
        assertEquals(notice, ShadowToast.getTextOfLatestToast());

        // five exactly is taken whole, without the notice
        ShadowToast.reset();
        open(GifTranzMakerActivity.createIntentForImages(app, new ArrayList<>(seven.subList(0, 5))));
        assertEquals(5, GifSource.getInstance().getFrameCount());
        // No toast was shown at all, so getTextOfLatestToast returns null.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
