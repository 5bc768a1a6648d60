/*
 * Writes GIFs through GifEncoderHandle into a temporary folder, then decodes them with the JDK's
 * ImageIO GIF reader. It compares frame count, delays, transparency flags, loop count, frame
 * offsets and pixels. child searches the metadata trees by node name, and assertNear compares
 * colours per channel where quantization may shift them. Each encoder is created by file path and
 * fed frames, then stopEncoder finishes the file before recycle; only after that does the reader
 * open it.
 */
package com.velrilin.gifstudio.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.velrilin.gifstudio.aplayer.GifIOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/** Encodes with GifEncoderHandle and reads the file back with the JDK's GIF reader. */
@RunWith(RobolectricTestRunner.class)
public class GifEncoderHandleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap bitmap(int w, int h, int[] argb) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(argb, 0, w, 0, 0, w, h);
        return b;
    }

    /**
     * Checks the direct children first, then searches each child's subtree depth first; returns
     * null if no node has the name.
     */
    private static IIOMetadataNode child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) return (IIOMetadataNode) n;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            IIOMetadataNode found = child(n, name);
            if (found != null) return found;
        }
        return null;
    }

    private static void assertNear(int expected, int actual, int tolerance) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            int d = Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF));
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= tolerance);
        }
    }

    @Test
    public void framesDelaysLoopCountKeyAndOffsetReadBack() throws Exception {
        int w = 96, h = 64;
        // A smooth gradient of 6144 colours: reduced to 256, and long enough to refill the LZW table.
        int[] gradient = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red (x*2) reaches 190, green (y*4) reaches 252 and blue (x+y) reaches 158, so no
                // channel overflows its byte.
                gradient[y * w + x] = 0xFF000000 | (x * 2) << 16 | (y * 4) << 8 | (x + y);
            }
        }
        // Noise in 200 colours: kept exactly.
        Random random = new Random(7);
        int[] colours = new int[200];
        for (int i = 0; i < colours.length; i++) colours[i] = 0xFF000000 | random.nextInt(0x1000000);
        int[] noise = new int[w * h];
        for (int i = 0; i < noise.length; i++) noise[i] = colours[random.nextInt(colours.length)];
        // A green key around a red square.
        int key = 0xFF00FF00;
        int[] keyed = new int[w * h];
        for (int i = 0; i < keyed.length; i++) {
            int x = i % w, y = i / w;
            keyed[i] = (x >= 10 && x < 30 && y >= 10 && y < 30) ? 0xFFFF0000 : key;
        }
        int[] patch = new int[8 * 4];
        java.util.Arrays.fill(patch, 0xFF0000FF);

        File out = new File(tmp.getRoot(), "out.gif");
        // The last argument, 3, is read back below as the NETSCAPE loop count.
        GifEncoderHandle encoder = GifEncoderHandle.createEncoderByFile(out.getAbsolutePath(), w, h, 5, 3);
        assertEquals(w, encoder.getGifWidth());
        // Delays are passed in ms and stored in hundredths: 100, 333, 40 and 20 become 10, 33, 4
        // and 2.
        encoder.addFrame(bitmap(w, h, gradient), 100, false);
        encoder.addFrame(bitmap(w, h, noise), 333, false);
        // This overload takes a key colour and true; it is the only frame whose control block must
        // carry the transparency flag.
        encoder.addFrame(bitmap(w, h, keyed), 40, key, true);
        // An 8x4 frame placed at (5, 6) on the 96x64 screen.
        encoder.addOffsetFrame(bitmap(8, 4, patch), 20, 5, 6, false);
        encoder.stopEncoder();
        encoder.recycle();

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(out)) {
            reader.setInput(in);
            // Passing true lets the reader scan the whole stream to count the images.
            assertEquals(4, reader.getNumImages(true));
            int[] delays = {10, 33, 4, 2};
            for (int i = 0; i < 4; i++) {
                Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode gce = child(meta, "GraphicControlExtension");
                assertEquals(String.valueOf(delays[i]), gce.getAttribute("delayTime"));
                assertEquals(i == 2 ? "TRUE" : "FALSE", gce.getAttribute("transparentColorFlag"));
            }
            Node first = reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode app = child(first, "ApplicationExtension");
            assertEquals("NETSCAPE", app.getAttribute("applicationID"));
            // The user object holds a sub-block id, then the loop count low byte first.
            byte[] loop = (byte[]) app.getUserObject();
            assertEquals(3, (loop[1] & 0xFF) | (loop[2] & 0xFF) << 8);

            BufferedImage f0 = reader.read(0);
            assertEquals(w, f0.getWidth());
            assertEquals(h, f0.getHeight());
            for (int i = 0; i < gradient.length; i += 7) {
                // Every seventh pixel must lie within 24 per channel, because 6144 colours had to
                // be reduced to 256.
                assertNear(gradient[i], f0.getRGB(i % w, i / w), 24);
            }
            BufferedImage f1 = reader.read(1);
            for (int i = 0; i < noise.length; i++) {
                // 200 colours fit in one table, so every pixel must match exactly.
                assertEquals(noise[i], f1.getRGB(i % w, i / w));
            }
            BufferedImage f2 = reader.read(2);
            // The green key around the square reads back fully transparent, while the square keeps
            // its red.
            assertEquals(0, f2.getRGB(0, 0) >>> 24);
            assertEquals(0xFFFF0000, f2.getRGB(20, 20));
            IIOMetadataNode desc = child(reader.getImageMetadata(3).getAsTree("javax_imageio_gif_image_1.0"), "ImageDescriptor");
            assertEquals("5", desc.getAttribute("imageLeftPosition"));
            assertEquals("6", desc.getAttribute("imageTopPosition"));
            assertEquals("8", desc.getAttribute("imageWidth"));
            // The reader returns this frame at its own 8x4 size, so (7, 3) is the patch's last
            // pixel.
            assertEquals(0xFF0000FF, reader.read(3).getRGB(7, 3));
        } finally {
            reader.dispose();
        }
    }

    @Test
    public void cropGifCutsTheRegionOfFramesStartToEnd() throws Exception {
        // Three 40x30 frames: the region (10, 5) 20x15 is colour i, the rest grey; frames 1 and 2
        // are keyed left of x 12, so frame 2 is clear there once frame 1 is cleared away.
        int w = 40, h = 30;
        int[] colours = {0xFFE02020, 0xFF20C040, 0xFF3050E0};
        File src = new File(tmp.getRoot(), "src.gif");
        // Loop count 0 here; frame f gets a delay of 100 * (f + 1) ms.
        GifEncoderHandle encoder = GifEncoderHandle.createEncoderByFile(src.getAbsolutePath(), w, h, 5, 0);
        for (int f = 0; f < 3; f++) {
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                int x = i % w, y = i / w;
                boolean inside = x >= 10 && x < 30 && y >= 5 && y < 20;
                px[i] = inside ? colours[f] : 0xFF808080;
                if (f > 0 && x < 12) px[i] = 0xFF00FF00;
            }
            if (f > 0) {
                encoder.addFrame(bitmap(w, h, px), 100 * (f + 1), 0xFF00FF00, true);
            } else {
                encoder.addFrame(bitmap(w, h, px), 100 * (f + 1), false);
            }
        }
        encoder.stopEncoder();
        encoder.recycle();

        File out = new File(tmp.getRoot(), "crop.gif");
        GifEncoderHandle crop = GifEncoderHandle.createEncoderByFile(out.getAbsolutePath(), w, h, 5, 0);
        // A scratch bitmap the size of the source screen, for cropGIF to draw into.
        Bitmap work = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        crop.cropGIF(src.getAbsolutePath(), work, 1, 5, 5, 10, 20, 15, 0);
        crop.stopEncoder();
        crop.recycle();

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(out)) {
            reader.setInput(in);
            // Only source frames 1 and 2 are written, cut to 20x15, which also becomes the logical
            // screen size.
            assertEquals(2, reader.getNumImages(true));
            Node stream = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
            assertEquals("20", child(stream, "LogicalScreenDescriptor").getAttribute("logicalScreenWidth"));
            assertEquals("15", child(stream, "LogicalScreenDescriptor").getAttribute("logicalScreenHeight"));
            for (int f = 0; f < 2; f++) {
                BufferedImage image = reader.read(f);
                assertEquals(20, image.getWidth());
                assertEquals(15, image.getHeight());
                // (19, 14) is the crop's bottom-right corner, which is source (29, 19): inside the
                // coloured region and right of the keyed strip.
                assertEquals(colours[f + 1], image.getRGB(19, 14));
                Node meta = reader.getImageMetadata(f).getAsTree("javax_imageio_gif_image_1.0");
                // Source delays of 200 and 300 ms come out as 20 and 30 hundredths.
                assertEquals(String.valueOf(20 + 10 * f), child(meta, "GraphicControlExtension").getAttribute("delayTime"));
            }
            // The clear strip of frame 2 (x 10..11 of the source) stays clear.
            assertEquals(0, reader.read(1).getRGB(0, 0) >>> 24);
        } finally {
            reader.dispose();
        }
    }

    @Test
    public void unwritablePathThrows() {
        // The parent folders missing/dir are never created, so opening the output file has to
        // fail.
        File dir = new File(tmp.getRoot(), "missing/dir/out.gif");
        try {
            GifEncoderHandle.createEncoderByFile(dir.getAbsolutePath(), 10, 10, 5, 0);
            // Reached only if creation returned normally; any exception other than GifIOException
            // also fails the test.
            fail("no GifIOException");
        } catch (GifIOException expected) {
        }
    }
}
