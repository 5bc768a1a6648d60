/*
 * Runs GifFrameExtractService's GIF and image-list intents under Robolectric and checks the
 * numbered PNGs each one writes and the notification it posts. The run helper builds the service,
 * calls onHandleIntent on the test thread and reads back the notice posted under the id it
 * fetches, so every assertion after it sees finished output. Files live in the TemporaryFolder
 * rule, and names sorts a folder's listing so results compare in a fixed order.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrilin.gifstudio.aplayer.TestGifs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The extract panel's intents run through GifFrameExtractService. */
@RunWith(RobolectricTestRunner.class)
public class GifFrameExtractServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null return means nothing was posted under that id; both tests read the notice's extras,
     * so a missing notice fails there.
     */
    private Notification run(Intent intent) {
        GifFrameExtractService service =
                Robolectric.buildService(GifFrameExtractService.class, intent).create().get();
        // Called directly instead of through startService, so the work has finished before the
        // notification is read.
        service.onHandleIntent(intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getNotification(93021026);
    }

    private static String[] names(File dir) {
        // list() gives null for a path that is not a folder, so the folder must exist before this
        // is called; sorting makes the comparison independent of listing order.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void gifFramesBecomeNumberedPngs() throws Exception {
        // A 4x8 GIF with three frames; unlike the image-list test, the destination folder is
        // created before the run.
        File gif = TestGifs.threeFrames().writeTo(tmp.newFile("clip.gif"));
        File dest = tmp.newFolder("frames");

        Notification n = run(GifFrameExtractService.createGifIntent(app, gif.getPath(), dest.getPath(), "clip"));

        // Each name is the prefix, an underscore, a four-digit frame index and .png, so frame 2 of
        // clip becomes clip_0002.png.
        assertArrayEquals(new String[]{"clip_0000.png", "clip_0001.png", "clip_0002.png"}, names(dest));
        Bitmap first = BitmapFactory.decodeFile(new File(dest, "clip_0000.png").getPath());
        assertEquals(4, first.getWidth());
        assertEquals(8, first.getHeight());
        assertEquals(TestGifs.RED, first.getPixel(2, 5));
        // frame 2: row r in colour r % 4 of yellow, cyan, magenta, black
        Bitmap third = BitmapFactory.decodeFile(new File(dest, "clip_0002.png").getPath());
        // Row 1 gives 1 % 4 = 1, which is cyan; row 7 gives 7 % 4 = 3, which is black.
        assertEquals(TestGifs.CYAN, third.getPixel(0, 1));
        assertEquals(TestGifs.BLACK, third.getPixel(3, 7));
        assertEquals(app.getString(R.string.frame_extract_successful),
                n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void imageListIsCopiedAndBadInputReportsFailure() throws Exception {
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(TestGifs.RED);
        File a = tmp.newFile("a.png");
        FileOutputStream out = new FileOutputStream(a);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only a path is made here; no folder is created, so the images branch has to make it.
        File dest = new File(tmp.getRoot(), "copies");

        // the images branch makes the folder; a blank entry keeps its number
        run(GifFrameExtractService.createImagesIntent(app, new String[]{a.getPath(), "", a.getPath()},
                dest.getPath(), "img"));
        // The second entry was blank, so no img_0001.png is written, and the third entry still
        // becomes img_0002.png.
        assertArrayEquals(new String[]{"img_0000.png", "img_0002.png"}, names(dest));
        assertEquals(TestGifs.RED,
                BitmapFactory.decodeFile(new File(dest, "img_0002.png").getPath()).getPixel(1, 1));

        // a GIF that is not there writes nothing and posts the failure notice
        Notification n = run(GifFrameExtractService.createGifIntent(app,
                new File(tmp.getRoot(), "missing.gif").getPath(), dest.getPath(), "x"));
        // The same folder is reused, so a count that is still two shows that the failed run added
        // nothing.
        assertEquals(2, dest.list().length);
        assertEquals(app.getString(R.string.frame_extract_error_notification),
                n.extras.getString(Notification.EXTRA_TITLE));
    }
}
