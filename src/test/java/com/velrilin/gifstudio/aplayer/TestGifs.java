/*
 * Builds GIF byte streams in memory for the tests. The constructor writes the header and a
 * four-entry global table. Chained loops, control and image calls then append blocks in the order
 * they are called, and bytes adds the trailer. A control block governs the image written after it,
 * so call control just before its image. The shared stream is never reset, and bytes returns a
 * copy, so it can be called repeatedly.
 */
package com.velrilin.gifstudio.aplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small GIFs for the tests: 4-colour tables, LZW with a clear code every two pixels so
 * the codes stay 3 bits wide.
 */
public final class TestGifs {
    /**
     * Opaque ARGB colours; table writes only their red, green and blue bytes.
     */
    public static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;
    public static final int YELLOW = 0xffffff00, CYAN = 0xff00ffff, MAGENTA = 0xffff00ff, BLACK = 0xff000000;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** GIF89a header with the global table red, green, blue, white. */
    public TestGifs(int width, int height) {
        write("GIF89a");
        shortLE(width);
        shortLE(height);
        // Packed field 0x81 means a global table with size bits 1, so 2^(1+1) = 4 entries,
        // matching the four colours below; background index and aspect are 0.
        out.write(0x81);
        out.write(0);
        out.write(0);
        table(new int[]{RED, GREEN, BLUE, WHITE});
    }

    public TestGifs loops(int count) {
        // NETSCAPE2.0 application extension: a 3-byte sub-block holding id 1 and the loop count
        // low byte first, then the block terminator.
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        write("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        shortLE(count);
        out.write(0);
        return this;
    }

    /** Graphic control: delay in hundredths, disposal method, transparent index or -1. */
    public TestGifs control(int delayCs, int disposal, int transparent) {
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        // Disposal sits in bits 2 to 4 and bit 0 flags transparency; with transparent -1 the flag
        // is off and index 0 is written in its place.
        out.write((disposal << 2) | (transparent >= 0 ? 1 : 0));
        shortLE(delayCs);
        out.write(Math.max(transparent, 0));
        out.write(0);
        return this;
    }

    /** An image; indices in stream order (interlaced order when interlaced). */
    public TestGifs image(int x, int y, int w, int h, boolean interlaced, int[] localTable, int[] indices) {
        out.write(0x2C);
        shortLE(x);
        shortLE(y);
        shortLE(w);
        shortLE(h);
        // 0x40 marks interlace, and 0x81 marks a local table of the same 4-entry size, so
        // localTable must hold four colours.
        out.write((interlaced ? 0x40 : 0) | (localTable != null ? 0x81 : 0));
        if (localTable != null) {
            table(localTable);
        }
        // Minimum code size 2 makes the clear code 4 and the end code 5, with codes starting 3
        // bits wide.
        out.write(2);
        ByteArrayOutputStream lzw = new ByteArrayOutputStream();
        int bits = 0, datum = 0;
        // Room for every index, one clear before each pair (rounded up for an odd count) and the
        // end code; for example, 4 indices need 4 + 2 + 1 = 7 codes.
        int[] codes = new int[indices.length + (indices.length + 1) / 2 + 1];
        int n = 0;
        for (int i = 0; i < indices.length; i++) {
            // After each clear, only the second code of a pair adds a table entry (6), so the next
            // code never reaches 8 and the width stays 3 bits.
            if (i % 2 == 0) codes[n++] = 4;
            codes[n++] = indices[i];
        }
        codes[n++] = 5;
        for (int i = 0; i < n; i++) {
            // Codes are packed low bit first, as GIF requires; 7 codes are 21 bits, which gives
            // two full bytes in the loop and a third from the leftover bits.
            datum |= codes[i] << bits;
            bits += 3;
            while (bits >= 8) {
                lzw.write(datum & 0xff);
                datum >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) lzw.write(datum & 0xff);
        byte[] data = lzw.toByteArray();
        // Data goes out in sub-blocks of at most 255 bytes, each led by its length; the zero byte
        // after the loop ends the image.
        for (int p = 0; p < data.length; p += 255) {
            int len = Math.min(255, data.length - p);
            out.write(len);
            out.write(data, p, len);
        }
        out.write(0);
        return this;
    }

    public byte[] bytes() {
        byte[] body = out.toByteArray();
        // The trailer 0x3B goes only into the copy, so more blocks can still be appended after a
        // call.
        byte[] all = new byte[body.length + 1];
        System.arraycopy(body, 0, all, 0, body.length);
        all[body.length] = 0x3B;
        return all;
    }

    public File writeTo(File file) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(bytes());
        stream.close();
        return file;
    }

    /**
     * 4x8, loop count 3: frame 0 all red (100 ms); frame 1 a 2x2 patch at (1,1) whose corners are
     * transparent and whose other pixels are green (200 ms); frame 2 interlaced with a local
     * table yellow, cyan, magenta, black, row r in colour r % 4 (300 ms).
     */
    public static TestGifs threeFrames() {
        int[] interlaced = new int[32];
        // These are the interlace passes for eight rows: 0, then 4, then 2 and 6, then the odd
        // rows. So stream row s is image row order[s] and gets colour order[s] % 4.
        int[] order = {0, 4, 2, 6, 1, 3, 5, 7};
        for (int s = 0; s < 8; s++)
            for (int c = 0; c < 4; c++)
                interlaced[s * 4 + c] = order[s] % 4;
        // Frame 0's all-zero indices are red from the global table. Frame 1 makes index 3 (white)
        // transparent at positions 0 and 3. Delays of 10, 20 and 30 hundredths are 100, 200 and
        // 300 ms.
        return new TestGifs(4, 8).loops(3)
                .control(10, 1, -1).image(0, 0, 4, 8, false, null, new int[32])
                .control(20, 1, 3).image(1, 1, 2, 2, false, null, new int[]{3, 1, 1, 3})
                .control(30, 1, -1).image(0, 0, 4, 8, true, new int[]{YELLOW, CYAN, MAGENTA, BLACK}, interlaced);
    }

    private void table(int[] colors) {
        for (int c : colors) {
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
    }

    /**
     * Writes a 16-bit value low byte first, the order GIF uses for every size and delay.
     */
    private void shortLE(int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void write(String s) {
        for (int i = 0; i < s.length(); i++) out.write(s.charAt(i));
    }
}
