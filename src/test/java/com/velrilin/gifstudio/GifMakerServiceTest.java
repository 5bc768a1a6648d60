/*
 * Drives GifMakerService end to end under Robolectric. project() writes three solid PNGs and
 * builds a GifProject from them. run() turns that project into the app's own intent, with a
 * Handler on the main looper, runs the IntentService on the test thread, then idles the looper so
 * the reply Message and the broadcasts arrive. read() parses the written GIF with the JDK's GIF
 * reader into frames, delays, loop count and transparency flags, which the tests compare with the
 * project's settings alongside the reply, media scan, history row, broadcasts and notification.
 * JUnit builds a new instance per test, so each test has its own folder and reply list.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.contentprovider.GifOpsColumns;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.TransitionMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Starts GifMakerService with a project as the editor sends it, then reads the GIF it wrote back
 * with the JDK's GIF reader. Robolectric's default (LEGACY) graphics draw nothing through a
 * Matrix or text, so the frames' pixels are not checked; their size, count, delays, loops and
 * transparency flags are.
 */
@RunWith(RobolectricTestRunner.class)
public class GifMakerServiceTest {

    /**
     * Holds the source PNGs and, because project() sets the output path to its root, the written
     * GIF too; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Filled by the handler in run(); copies are stored because the looper recycles a Message once
     * handleMessage returns.
     */
    private final List<Message> replies = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes Environment report external storage as mounted for every test, so a storage-state
        // check on the way to writing the GIF passes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A 60x30 PNG of one colour. */
    private String frame(String name, int colour) throws Exception {
        // The 60x30 source differs from the 30x30 target set in project(), so a frame that kept
        // its source size would fail the size assertions.
        Bitmap b = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 has no effect for lossless PNG; the bytes are buffered and the file is
        // closed before the service reads it.
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes.toByteArray());
        }
        return f.getAbsolutePath();
    }

    /** Three frames of 100, 200 and 300 ms at 30x30, looping twice, written to the temporary folder. */
    private GifProject project(String fileName) throws Exception {
        String[] paths = {frame("f0.png", 0xFFE02020), frame("f1.png", 0xFF20C040), frame("f2.png", 0xFF3050E0)};
        GifProject p = new GifProject(app);
        for (int i = 0; i < paths.length; i++) {
            // Frames 0, 1 and 2 get 100, 200 and 300 ms; the GIF stores hundredths of a second, so
            // they read back as 10, 20 and 30.
            p.addFrameFromPath(paths[i], 100 * (i + 1));
        }
        p.setTargetWidth(30);
        p.setTargetHeight(30);
        p.setLoopCount(2);
        // Folder plus name give tmp/<fileName>.gif, which is the file the tests open; the suffix
        // comes from the code under test, since "made" is read back as made.gif.
        p.setFilePath(tmp.getRoot().getAbsolutePath());
        p.setFileName(fileName);
        return p;
    }

    /** Runs the service on the intent the app builds, then delivers the reply and broadcasts. */
    private void run(GifProject p) {
        // Bound to the main looper, so the service's reply is queued there and reaches replies
        // only when run() idles that looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        // Request code 7 is echoed back in the reply, which getRequestCode is asserted against.
        Intent intent = GifMakerService.createIntent(app, 7, p, handler);
        // create() then handleIntent() runs onHandleIntent on the test thread, so the GIF is
        // complete when this returns; only posted main-looper work still waits.
        Robolectric.buildIntentService(GifMakerService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first node with this name anywhere below parent, testing each
     * child before descending into it; returns null when nothing matches, which read() uses to
     * treat ApplicationExtension as optional.
     */
    private static IIOMetadataNode child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) return (IIOMetadataNode) n;
            IIOMetadataNode found = child(n, name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Per-frame facts from read(), stored in frame order; loops stays -1 when no frame carries an
     * ApplicationExtension.
     */
    private static final class Gif {
        final List<BufferedImage> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        final List<Boolean> transparent = new ArrayList<>();
        int loops = -1;
    }

    private static Gif read(File file) throws Exception {
        Gif gif = new Gif();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            // Passing true lets the reader scan the whole stream to count frames instead of
            // returning -1.
            int n = reader.getNumImages(true);
            for (int i = 0; i < n; i++) {
                // The standard GIF image metadata tree; its GraphicControlExtension holds
                // delayTime in hundredths of a second and the transparent colour flag.
                Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                gif.delays.add(Integer.parseInt(control.getAttribute("delayTime")));
                // The JDK writes boolean attributes as the strings TRUE and FALSE.
                gif.transparent.add("TRUE".equals(control.getAttribute("transparentColorFlag")));
                // A local metadata node, unrelated to the Application field, which this static
                // method cannot reach anyway.
                IIOMetadataNode app = child(meta, "ApplicationExtension");
                if (app != null) {
                    byte[] b = (byte[]) app.getUserObject();
                    // Bytes 1 and 2 hold the loop count little-endian, so they are joined low byte
                    // first: b[1]=2 and b[2]=0 give 2, matching setLoopCount(2).
                    gif.loops = (b[1] & 0xFF) | (b[2] & 0xFF) << 8;
                }
                gif.frames.add(reader.read(i));
            }
        } finally {
            // Disposing in finally releases the reader even when parsing throws; the stream itself
            // is closed by try-with-resources.
            reader.dispose();
        }
        return gif;
    }

    @Test
    public void makesGifWithFramesDelaysLoopsHistoryAndReply() throws Exception {
        run(project("made"));

        File out = new File(tmp.getRoot(), "made.gif");
        Gif gif = read(out);
        assertEquals(3, gif.frames.size());
        assertEquals(2, gif.loops);
        for (int i = 0; i < 3; i++) {
            BufferedImage f = gif.frames.get(i);
            assertEquals(30, f.getWidth());
            assertEquals(30, f.getHeight());
            // The 100, 200 and 300 ms delays become 10, 20 and 30 hundredths, so frame i expects
            // 10 * (i + 1).
            assertEquals(10 * (i + 1), (int) gif.delays.get(i));
        }

        assertEquals(1, replies.size());
        Message reply = replies.get(0);
        // arg1 carries the result code, and the reply's data Bundle carries the absolute output
        // path.
        assertEquals(Activity.RESULT_OK, reply.arg1);
        assertEquals(out.getAbsolutePath(), GifMakerService.getImagePath(reply.getData()));
        assertEquals(7, GifMakerService.getRequestCode(reply));
        // The written file is handed to the media scanner, and Robolectric's shadow records the
        // path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));

        // The made GIF is recorded in the history provider; each test starts with an empty
        // database, so the first row is this one.
        try (Cursor c = app.getContentResolver().query(GifOpsColumns.GIF_OPS_URI, GifOpsColumns.PROJECTION,
                null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("made.gif", c.getString(c.getColumnIndex(GifOpsColumns.NAME)));
            assertEquals(out.getAbsolutePath(), c.getString(c.getColumnIndex(GifOpsColumns.PATH)));
            // The action column stores the GifMode ordinal, so CREATE is compared by its ordinal.
            assertEquals(GifMode.CREATE.ordinal(), c.getInt(c.getColumnIndex(GifOpsColumns.ACTION)));
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int lastProgress = -1;
        boolean counted = false;
        // Broadcasts are read in the order they were sent: the images broadcast must report 3
        // frames, and only the last progress value counts, which must be 100.
        for (Intent i : sent) {
            if ("com.velrilin.gifstudio.services.gifmaker_images".equals(i.getAction())) {
                counted = i.getIntExtra("extra_no_images", 0) == 3;
            } else if ("com.velrilin.gifstudio.services.gifmaker_progress".equals(i.getAction())) {
                lastProgress = i.getIntExtra("extra_progress", -1);
            }
        }
        assertTrue(counted);
        assertEquals(100, lastProgress);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its title is the view string.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(app.getString(R.string.view),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void reverseTakesEachDelayFromTheSourceFrame() throws Exception {
        GifProject p = project("reversed");
        // With reverse on, the frames come out as 2, 1, 0 and each keeps its own source delay.
        p.setReverse(true);
        run(p);

        Gif gif = read(new File(tmp.getRoot(), "reversed.gif"));
        assertEquals(3, gif.frames.size());
        for (int i = 0; i < 3; i++) {
            // At i = 0 the expected delay is 10 * 3 = 30, frame 2's 300 ms.
            assertEquals(10 * (3 - i), (int) gif.delays.get(i));
        }
    }

    @Test
    public void customKeyColourWritesEveryFrameWithTransparencyAndNoneWithout() throws Exception {
        GifProject custom = project("custom");
        // Custom mode keys out colours within 16 of 0x00FF00; the second project turns
        // transparency off, so the two files differ only in mode.
        custom.setTransitionMode(TransitionMode.Custom);
        custom.setTransitionColor(0x00FF00);
        custom.setTransitionRange(16);
        run(custom);
        GifProject none = project("none");
        none.setTransitionMode(TransitionMode.None);
        run(none);

        Gif keyed = read(new File(tmp.getRoot(), "custom.gif"));
        Gif plain = read(new File(tmp.getRoot(), "none.gif"));
        assertEquals(3, keyed.frames.size());
        assertEquals(3, plain.frames.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(keyed.transparent.get(i));
            assertFalse(plain.transparent.get(i));
        }
    }

    @Test
    public void unwritableOutputGivesTheFailureReply() throws Exception {
        GifProject p = project("never");
        // The output folder is a regular file, so the GIF cannot be created.
        p.setFilePath(tmp.newFile("not-a-folder").getAbsolutePath());
        // The output cannot be opened, yet the service still replies exactly once, with
        // RESULT_CANCELED and no path.
        run(p);

        assertEquals(1, replies.size());
        assertEquals(Activity.RESULT_CANCELED, replies.get(0).arg1);
        assertNull(GifMakerService.getImagePath(replies.get(0).getData()));
        // Failure shows the create-error toast, writes no history row, and posts a notification
        // titled with the saved-error string.
        assertEquals(app.getString(R.string.editor_create_error), ShadowToast.getTextOfLatestToast());
        try (Cursor c = app.getContentResolver().query(GifOpsColumns.GIF_OPS_URI, GifOpsColumns.PROJECTION,
                null, null, null)) {
            assertFalse(c.moveToFirst());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getAllNotifications().get(0));
        assertEquals(app.getString(R.string.editor_saved_error),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
    }
}
