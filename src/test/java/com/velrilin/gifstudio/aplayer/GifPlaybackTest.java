/*
 * Plays generated GIFs through the player classes and watches the results. GifView and BaseGifView
 * announce each shown frame by a broadcast that a receiver collects into frames. GifDrawable is
 * driven through stop, reset and its loop-end listeners, and GifImageView is given a file URI.
 * Rendering runs on GifRenderingExecutor and broadcasts arrive through the main looper, so the
 * tests poll with real sleeps, idle the looper, and drain the executor before reading state after
 * a stop. Speed scaling, colour transparency and GifSource frame extraction are checked too.
 */
package com.velrilin.gifstudio.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.Drawable;

import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.gui.ActionCallback;
import com.velrilin.gifstudio.data.TransitionMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GifPlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list; the
     * receiver appends frame numbers in arrival order, or -1 when the extra is missing.
     */
    private final List<Integer> frames = new ArrayList<Integer>();

    private void listenForFrames() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                frames.add(intent.getIntExtra("extra_frame_no", -1));
            }
        }, new IntentFilter("com.velrilin.gifstudio.frame_update"));
    }

    private void waitForFrames(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Broadcasts are delivered only when the main looper is idled, so each 20 ms pause is
        // followed by an idle. On timeout it returns quietly, and the caller's size assert reports
        // the shortfall.
        while (frames.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the rendering executor has run everything queued so far. */
    private static void drainExecutor() throws Exception {
        // Waits on an empty task's future with a 5 s limit; a timeout throws and fails the test.
        GifRenderingExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void gifViewPlaysTheGifFrameByFrameAtTheSourceSpeedAndTransparency() throws Exception {
        File file = TestGifs.threeFrames().writeTo(tmp.newFile("play.gif"));
        listenForFrames();
        GifSource source = GifSource.create(app, null);
        source.setSpeedScale(2f);
        // Custom transparency clears the source's colour (red, exactly) in every frame shown.
        source.setTransitionMode(TransitionMode.Custom);
        source.setTransitionColor(TestGifs.RED);
        source.setTransitionRange(0);

        GifView view = new GifView(app, Uri.fromFile(file));
        view.setGifMain(source);
        assertEquals(4, view.getIntrinsicWidth());
        assertEquals(8, view.getIntrinsicHeight());
        view.start();
        // Five broadcasts cover one whole loop of three frames plus two more, enough to see the
        // wrap back to frame 0.
        waitForFrames(5);
        view.stop();
        // Draining after stop lets any render already queued finish before the bitmap is read
        // below.
        drainExecutor();

        // Frame 0, 1, 2, then the next loop from frame 0.
        assertTrue(frames.toString(), frames.size() >= 5);
        assertEquals(Arrays.asList(0, 1, 2, 0, 1), frames.subList(0, 5));
        // The source's speed scale 2 halves every frame's duration.
        int[] durations = {100, 200, 300};
        // Which frame is left showing at stop varies between runs, so expected values are looked
        // up by its index. For example, shown = 1 gives 200 / 2 = 100 ms.
        int shown = view.gifInfo.getCurrentFrameIndex();
        assertEquals(durations[shown] / 2, view.gifInfo.getCurrentFrameDuration());
        // The view's bitmap holds the frame shown, its red made transparent.
        int[] expected = {0, TestGifs.GREEN, TestGifs.YELLOW};
        // At (2, 1), frame 0 is red and so cleared to 0, while frame 1 is green. Frame 2 is
        // checked at row 0 instead, which by its interlace rule is YELLOW.
        assertEquals(expected[shown], view.frameBitmap.getPixel(2, shown == 2 ? 0 : 1));
        // Row 7 of frame 2 has colour 7 % 4 = 3, BLACK; in frames 0 and 1 that pixel is red and
        // therefore cleared to 0.
        assertEquals(shown == 2 ? TestGifs.BLACK : 0, view.frameBitmap.getPixel(0, 7));

        // Once stopped, no further frame comes.
        shadowOf(Looper.getMainLooper()).idle();
        int count = frames.size();
        // 400 ms is longer than any halved duration (at most 150 ms), so a frame still scheduled
        // would be broadcast by the idle below.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, frames.size());
        view.recycle();
    }

    @Test
    public void gifDrawablePlaysItsLoopsThenStopsAndResetPlaysAgain() throws Exception {
        // Two 20 ms frames, loop count 2: frames 0 1 0 1, then the drawable stops on frame 1.
        File file = new TestGifs(2, 1).loops(2)
                .control(2, 0, -1).image(0, 0, 2, 1, false, null, new int[]{0, 0})
                .control(2, 0, -1).image(0, 0, 2, 1, false, null, new int[]{1, 1})
                .writeTo(tmp.newFile("twice.gif"));
        GifDrawable gif = new GifDrawable(file.getPath());
        // It plays from the start; stopped, it holds still; reset plays it from frame 0 again.
        gif.stop();
        drainExecutor();
        // Stopping and draining first gives a known still state before the listener and callback
        // are attached.
        assertTrue(!gif.isRunning());
        final AtomicInteger loopsEnded = new AtomicInteger();
        gif.mListeners.add(new ActionCallback() {
            @Override
            public void run() {
                loopsEnded.incrementAndGet();
            }
        });
        // scheduleDrawable runs each task at once on the calling thread, ignoring its time, so
        // frame steps go ahead without any Handler; invalidation is ignored.
        gif.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                what.run();
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        gif.reset();
        drainExecutor();
        waitUntilStopped(gif);
        // Two loops of frames 0 and 1 end on frame 1; its pixel at (1, 0) comes from the second
        // frame's colour index 1.
        assertEquals(1, gif.mFrameNo);
        assertEquals(TestGifs.GREEN, gif.mBuffer.getPixel(1, 0));
        // Listeners hear of each loop's end, the last one's too.
        assertEquals(2, loopsEnded.get());

        gif.reset();
        drainExecutor();
        waitUntilStopped(gif);
        assertEquals(1, gif.mFrameNo);
        // The counter is never reset, so the second full play adds two more loop ends: 2 + 2 = 4.
        assertEquals(4, loopsEnded.get());
        gif.recycle();
    }

    @Test
    public void gifImageViewFromXmlPlaysAGifSetByUri() throws Exception {
        File file = TestGifs.threeFrames().writeTo(tmp.newFile("cell.gif"));
        // An empty attribute set, as for the view declared in XML with no extra attributes.
        GifImageView view = new GifImageView(app, Robolectric.buildAttributeSet().build());
        view.setImageURI(Uri.fromFile(file));
        GifDrawable gif = view.getGifDrawable();
        assertEquals(4, gif.getIntrinsicWidth());
        assertEquals(3, gif.getNumberOfFrames());
        view.stop();
        drainExecutor();
        assertTrue(!gif.isRunning());
        view.start();
        // No drain is needed here: isRunning is already true when start returns.
        assertTrue(gif.isRunning());
        view.setImageDrawable(null);
        // Clearing the drawable also clears the view's GIF; the drawable taken earlier is then
        // recycled by the test itself.
        assertNull(view.getGifDrawable());
        gif.recycle();
    }

    private static void waitUntilStopped(GifDrawable gif) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 s, then drains the executor so any last frame step
        // finishes before the final check.
        while (gif.isRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        drainExecutor();
        assertTrue(!gif.isRunning());
    }

    @Test
    public void baseGifViewPlaysTheFramesAGifSourceExtracted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = TestGifs.threeFrames().writeTo(tmp.newFile("clip.gif"));
        GifSource source = GifSource.create(app, null);
        source.setGifPath(file.getPath());
        long deadline = System.currentTimeMillis() + 10000;
        // The source loads the GIF after setGifPath returns; this loop polls isLoaded every 20 ms
        // for up to 10 s, and the assert below catches a timeout.
        while (!source.isLoaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // The GIF's size, loop count and frames (as PNG files with their delays) are in the source.
        assertTrue(source.isLoaded());
        assertEquals(4, source.getOrgWidth());
        assertEquals(8, source.getOrgHeight());
        assertEquals(3, source.getLoopCount());
        assertEquals(3, source.getFrameCount());
        // Index 1 is the second frame, 200 ms long in threeFrames.
        assertEquals(200, source.getFrameDelay(1));
        assertTrue(new File(source.getFramePath(2)).isFile());

        listenForFrames();
        BaseGifView view = new BaseGifView(app, source);
        view.start();
        waitForFrames(4);
        view.stop();
        drainExecutor();

        assertTrue(frames.toString(), frames.size() >= 4);
        // Each broadcast names the frame after the one before it.
        for (int i = 1; i < 4; i++) {
            // Any first frame is accepted; each later one must be the next modulo 3, so frame 2 is
            // followed by frame 0.
            assertEquals(frames.toString(), (frames.get(i - 1) + 1) % 3, (int) frames.get(i));
        }
        view.recycle();
    }
}
