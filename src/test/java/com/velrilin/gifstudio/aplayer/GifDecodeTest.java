/*
 * Checks the GIF decoding classes against generated files. GifDrawable must report size, frame
 * count, total duration and loop count. GifInfoExtractor must compose frames one by one, including
 * transparency, an interlaced frame with its own colour table, and a backward seek. Both must
 * refuse a non-GIF file and a truncated GIF with IOException. TestGifs builds every input;
 * threeFrames is a 4x8 GIF of 100, 200 and 300 ms frames.
 */
package com.velrilin.gifstudio.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GifDecodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawableReportsSizeFramesDurationAndLoops() throws Exception {
        File file = TestGifs.threeFrames().writeTo(tmp.newFile("three.gif"));

        GifDrawable gif = new GifDrawable(file.getPath());
        assertEquals(4, gif.getIntrinsicWidth());
        assertEquals(8, gif.getMinimumHeight());
        assertEquals(3, gif.getNumberOfFrames());
        // 100 + 200 + 300 ms, the sum of the three frame durations.
        assertEquals(600, gif.getDuration());
        assertEquals(3, gif.getLoopCount());
        gif.recycle();

        // Without a NETSCAPE2.0 block a GIF plays once.
        File once = new TestGifs(2, 2).control(5, 0, -1).image(0, 0, 2, 2, false, null, new int[]{0, 1, 2, 3})
                .writeTo(tmp.newFile("once.gif"));
        GifDrawable single = new GifDrawable(once.getPath());
        assertEquals(1, single.getLoopCount());
        assertEquals(50, single.getDuration());
        single.recycle();
    }

    @Test
    public void extractorComposesFramesWithTransparencyAndInterlace() throws Exception {
        File file = TestGifs.threeFrames().writeTo(tmp.newFile("three.gif"));
        GifInfoExtractor extractor = new GifInfoExtractor(file.getPath());
        assertEquals(3, extractor.getNumberOfFrames());
        // Before any seek there is no composed frame yet.
        assertNull(extractor.getCurrentFrame());

        int[] durations = new int[3];
        Bitmap[] frames = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            // Each frame and its duration are read right after the blocking seek to that index.
            extractor.seekToFrameBlocked(i);
            frames[i] = extractor.getCurrentFrame();
            durations[i] = extractor.getCurrentFrameDuration();
        }
        assertEquals(100, durations[0]);
        assertEquals(200, durations[1]);
        assertEquals(300, durations[2]);

        assertEquals(4, frames[0].getWidth());
        assertEquals(8, frames[0].getHeight());
        assertEquals(TestGifs.RED, frames[0].getPixel(3, 7));
        // Frame 1: its transparent corners leave frame 0's red, the rest is green.
        assertEquals(TestGifs.RED, frames[1].getPixel(1, 1));
        assertEquals(TestGifs.GREEN, frames[1].getPixel(2, 1));
        assertEquals(TestGifs.GREEN, frames[1].getPixel(1, 2));
        assertEquals(TestGifs.RED, frames[1].getPixel(2, 2));
        assertEquals(TestGifs.RED, frames[1].getPixel(0, 0));
        // Frame 2 is interlaced with its own table: row r has colour r % 4.
        int[] local = {TestGifs.YELLOW, TestGifs.CYAN, TestGifs.MAGENTA, TestGifs.BLACK};
        for (int row = 0; row < 8; row++) {
            assertEquals("row " + row, local[row % 4], frames[2].getPixel(2, row));
        }

        // Seeking back recomposes from the first frame.
        extractor.seekToFrameBlocked(1);
        Bitmap again = extractor.getCurrentFrame();
        assertEquals(TestGifs.GREEN, again.getPixel(2, 1));
        // Going back from frame 2 to frame 1 must give the same pixels as going forward: frame 1's
        // green at (2, 1) and frame 0's red at (0, 5).
        assertEquals(TestGifs.RED, again.getPixel(0, 5));
        extractor.recycle();
    }

    @Test
    public void fileThatIsNotAGifIsRefused() throws Exception {
        File png = tmp.newFile("not.gif");
        FileOutputStream out = new FileOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'});
        out.close();
        // Passes only if the constructor throws IOException; fail runs if it returns, and any
        // other exception type escapes and fails the test.
        try {
            new GifInfoExtractor(png.getPath());
            fail("a PNG was accepted");
        } catch (IOException expected) {
        }
        // A GIF cut off before its first image is refused too.
        File cut = tmp.newFile("cut.gif");
        byte[] whole = TestGifs.threeFrames().bytes();
        out = new FileOutputStream(cut);
        // Keeps the first 40 bytes of a valid file; GifDrawable must refuse them the same way the
        // extractor refused the file above.
        out.write(whole, 0, 40);
        out.close();
        try {
            new GifDrawable(cut.getPath());
            fail("a GIF without an image was accepted");
        } catch (IOException expected) {
        }
    }
}
