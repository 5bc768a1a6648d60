/*
 * Tests the video-to-GIF screen under Robolectric with two shadows. One fills the TextureView's
 * bitmap with a grey tied to the player's position; the other keeps the shadow player's clock
 * level with real time once a capture begins. The main test plays a 3 s clip, marks 0 to 1000 ms,
 * sets 5 fps, waits in real time for the editor intent, and checks the JPEG frames its config
 * names. The other tests cover the share stub that hands video on and the clamping of a typed
 * frame rate. The static field showing links each activity to the texture shadow.
 */
package com.velrilin.gifstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.SourceType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** A played video, marked 0..1 s at 5 fps, gives JPEG frames and an editor intent on them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoToGifActivityTest.ShadowVideoTextureView.class,
        VideoToGifActivityTest.ShadowWallClockPlayer.class})
public class VideoToGifActivityTest {

    /** The test video: 30 frames of 100 ms, frame k grey at level 8 * k. */
    static final int FRAME_MS = 100;
    // Static because shadow methods have no reference to the test; each test sets it right after
    // building the screen.
    static VideoToGifActivity showing;

    /** Host side: the TextureView shows the video frame nearest the player's position. */
    @Implements(TextureView.class)
    public static class ShadowVideoTextureView extends ShadowTextureView {
        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            // Rounds the position to the nearest 100 ms frame. At 249 ms, (249 + 50) / 100 = 2
            // gives level 16; at 250 ms the result is 3, level 24. The whole bitmap is filled, so
            // every pixel reads the same grey.
            int level = 8 * ((showing.getCurrentPosition() + FRAME_MS / 2) / FRAME_MS);
            bitmap.eraseColor(Color.rgb(level, level, level));
            return bitmap;
        }
    }

    /** Host side: once started, the player's clock keeps up with wall-clock time, as a real one. */
    @Implements(MediaPlayer.class)
    public static class ShadowWallClockPlayer extends ShadowMediaPlayer {
        /**
         * Stays -1 until follow() is called, so keepUp does nothing before then.
         */
        static long wallStart = -1;
        static long clockStart;

        static void follow() {
            wallStart = System.currentTimeMillis();
            clockStart = SystemClock.uptimeMillis();
        }

        static void keepUp() {
            // Wall time elapsed minus emulated time elapsed since follow(). For example, 300 ms of
            // wall time against 100 ms on SystemClock gives 200, and the clock is moved forward
            // 200 ms. A negative gap, as after idleFor has pushed the clock ahead, is left alone,
            // since the clock is only ever moved forward.
            long behind = (System.currentTimeMillis() - wallStart) - (SystemClock.uptimeMillis() - clockStart);
            if (wallStart >= 0 && behind > 0) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
            }
        }

        @Implementation
        protected void start() {
            // Each overridden method first brings the clock level, so the player's state and
            // position are computed against caught-up time.
            keepUp();
            super.start();
        }

        /** Seeks finish at once. */
        @Implementation
        protected void seekTo(int ms) {
            keepUp();
            // A seek delay of -1 plus the listener call below means the seek-complete callback
            // fires before seekTo returns.
            setSeekDelay(-1);
            super.seekTo(ms);
            invokeSeekCompleteListener();
        }

        @Implementation
        protected int getCurrentPosition() {
            keepUp();
            return super.getCurrentPosition();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void markedRangeBecomesJpegFramesAndAnEditorConfig() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri video = Uri.fromFile(new File(app.getCacheDir(), "clip.mp4"));
        // Registers the clip's data source with a 3000 ms duration (30 frames of 100 ms) and a
        // zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video),
                new ShadowMediaPlayer.MediaInfo(30 * FRAME_MS, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the activity creates so the test can fire its prepared callback and
        // size change.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);

        ActivityController<VideoToGifActivity> screen = Robolectric.buildActivity(VideoToGifActivity.class,
                VideoToGifActivity.createIntent(app, video)).setup();
        showing = screen.get();
        // The host's part: the surface appears, the player reports prepared and its video size.
        FrameLayout container = (FrameLayout) showing.findViewById(R.id.videoSurfaceContainer);
        TextureView texture = (TextureView) container.getChildAt(0);
        // Nothing supplies a surface under Robolectric, so the test calls the listener the
        // activity installed, passing a 320x240 surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        assertNotNull(player[0]);
        Shadows.shadowOf(player[0]).invokePreparedListener();
        // 160x120 is the video size; the JPEGs checked at the end are expected at exactly this
        // size, not the 320x240 surface.
        showing.onVideoSizeChanged(player[0], 160, 120);
        assertTrue(showing.isPlaying());
        // leaving the app for a moment: the video plays on when it comes back
        screen.pause().resume();
        assertTrue(showing.isPlaying());

        assertTrue(showing.findViewById(R.id.button_start).isShown());
        showing.findViewById(R.id.button_start).performClick();
        // idleFor moves the emulated clock 1000 ms while the video plays, so the end mark falls at
        // 1000 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        showing.findViewById(R.id.button_end).performClick();
        ((EditText) showing.findViewById(R.id.text_fps)).setText("5");
        // Anchors wall time to the emulated clock just before the capture starts; from here on,
        // keepUp pulls SystemClock along with real time.
        ShadowWallClockPlayer.follow();
        showing.findViewById(R.id.button_confirm).performClick();

        // The capture runs on wall-clock time with a thread of its own posting to the main looper.
        Intent editor = null;
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s of real time. Each turn catches the clock up so the capture thread
        // sees time pass, runs what it posted to the main looper, then looks for a started
        // activity.
        while (editor == null && System.currentTimeMillis() < end) {
            Thread.sleep(1);
            ShadowWallClockPlayer.keepUp();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            editor = Shadows.shadowOf(showing).getNextStartedActivity();
        }
        assertNotNull(editor);
        assertEquals(GifMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(SourceType.SRC_CONFIG.ordinal(), editor.getIntExtra("GIF_SOURCE", -1));
        JSONArray frames = new JSONObject(FileUtils.readInternalFile(app,
                editor.getStringExtra("CONF_PATH"))).getJSONArray("frames");

        // Frames at 0, 200, 400, 600 and 800 ms: video frames 0, 2, 4, 6 and 8, 200 ms each.
        assertEquals(5, frames.length());
        File tmp = FileUtils.getVideoTmpDir();
        for (int i = 0; i < 5; i++) {
            JSONObject frame = frames.getJSONObject(i);
            assertEquals("200", frame.getString("duration"));
            File jpeg = new File(frame.getString("path"));
            assertEquals(tmp, jpeg.getParentFile());
            assertTrue(jpeg.getName().endsWith(".jpg"));
            Bitmap b = BitmapFactory.decodeFile(jpeg.getPath());
            assertEquals(160, b.getWidth());
            assertEquals(120, b.getHeight());
            // Frame i is taken at 200 * i ms, which the shadow maps to video frame 2i and level
            // 16i. For example, i = 3 is 600 ms, (600 + 50) / 100 = 6, level 48. The delta of 4
            // allows for JPEG rounding at the centre pixel.
            assertEquals(8 * 2 * i, Color.red(b.getPixel(80, 60)), 4);
        }
    }

    @Test
    public void stubHandsSharedVideosOnAndFinishes() {
        Uri video = Uri.parse("content://media/external/video/media/7");
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, video);
        // setup runs the stub's create path, so the hand-off and the finish are already recorded
        // when get() returns.
        VideoToGifStubActivity stub = Robolectric.buildActivity(VideoToGifStubActivity.class, send)
                .setup().get();
        Intent next = Shadows.shadowOf(stub).getNextStartedActivity();
        assertEquals(VideoToGifActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(video, next.getData());
        assertTrue(stub.isFinishing());

        // Not a video: nothing is handed on, and the stub still closes.
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, video);
        stub = Robolectric.buildActivity(VideoToGifStubActivity.class, image).setup().get();
        assertNull(Shadows.shadowOf(stub).getNextStartedActivity());
        assertTrue(stub.isFinishing());
    }

    @Test
    public void typedFrameRateIsClampedToOneToTen() {
        Uri video = Uri.fromFile(new File(app.getCacheDir(), "clip.mp4"));
        showing = Robolectric.buildActivity(VideoToGifActivity.class,
                VideoToGifActivity.createIntent(app, video)).setup().get();
        EditText fps = (EditText) showing.findViewById(R.id.text_fps);
        // Each pair is typed text and the expected text after the done action. "12,5" reads as
        // 12.5 and is cut to 10.0, "2,5" becomes 2.5, "0" is raised to 1.0, and text that is not a
        // number also becomes 1.0.
        String[][] typed = {{"12,5", "10.0"}, {"2,5", "2.5"}, {"0", "1.0"}, {"fast", "1.0"}};
        for (String[] t : typed) {
            fps.setText(t[0]);
            // The done action is sent after each setText, and the field's text is read back only
            // after it.
            fps.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(t[1], fps.getText().toString());
        }
    }
}
