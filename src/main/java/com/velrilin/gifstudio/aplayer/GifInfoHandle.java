/*
 * Parses a GIF held fully in memory once, in the constructor, into Frame records holding position,
 * colour table, disposal, delay and where the LZW data starts; pixels are decoded only when a
 * frame is drawn. Playback state (currentIndex, loopsDone, canvas, savedCanvas, frameStartTime,
 * remainder) is shared by renderFrame, the seeks and the pause methods, which are synchronized so
 * a render thread and the UI thread do not interleave. Frames must be composed in order, since
 * each starts from the canvas the previous one left, so going back replays from frame 0. recycle
 * drops data, which is what isRecycled tests.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A GIF (87a or 89a) read into memory and played frame by frame: each render composes the next
 * frame over the previous ones into an ARGB canvas, following the frame's disposal method and
 * transparent index, and copies the canvas into the caller's bitmap.
 */
public class GifInfoHandle {

    /**
     * A delay of 0 or 1 hundredths of a second is played as this many milliseconds.
     */
    private static final int DEFAULT_FRAME_DURATION_MS = 100;

    /**
     * Disposal 2 clears the frame's area to transparent before the next frame; 3 restores the
     * canvas as it was before the frame; any other value leaves it.
     */
    private static final int DISPOSE_BACKGROUND = 2;
    private static final int DISPOSE_PREVIOUS = 3;

    public final int width;
    public final int height;
    public final int imageCount;

    private byte[] data;
    private final Frame[] frames;
    /**
     * The NETSCAPE2.0 loop count: 0 plays forever; a GIF without the block plays once.
     */
    private final int loopCount;

    /**
     * ARGB pixels of the logical screen, row by row with width as the stride; stays null when
     * opened for metadata only until a render or seek needs it.
     */
    private int[] canvas;
    /**
     * Copy taken before a disposal-3 frame draws, reused by later such frames.
     */
    private int[] savedCanvas;
    /**
     * -1 means nothing is composed yet, so the next render or seek starts at frame 0.
     */
    private int currentIndex = -1;
    private int loopsDone = 0;
    private float speedFactor = 1f;
    private long frameStartTime = 0;
    /**
     * -1 means no paused remainder is stored.
     */
    private long remainder = -1;

    /**
     * Where one image of the file is and how it is drawn.
     */
    private static final class Frame {
        int x, y, w, h;
        boolean interlaced;
        int[] colorTable;
        int transparentIndex = -1;
        int disposal;
        int delay;
        int minCodeSize;
        /**
         * Offset of the first data sub-block, just past the LZW minimum code size byte.
         */
        int dataStart;
    }

    private GifInfoHandle(byte[] data, boolean justDecodeMetaData) throws GifIOException {
        this.data = data;
        // Needs at least the 13 bytes of header and screen descriptor, and the signature GIF87a or
        // GIF89a.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F' || data[3] != '8'
                || (data[4] != '7' && data[4] != '9') || data[5] != 'a') {
            throw new GifIOException("Not a GIF file");
        }
        int screenWidth = readShort(6);
        int screenHeight = readShort(8);
        // Bit 7 marks a global colour table and bits 0-2 give its size.
        int packed = data[10] & 0xff;
        int pos = 13;
        int[] globalTable = null;
        ArrayList<Frame> list = new ArrayList<Frame>();
        int loops = 1;
        int disposal = 0, delay = 0, transparent = -1;
        boolean done = false;
        try {
            if ((packed & 0x80) != 0) {
                // 2 to the power (n+1) entries, e.g. n = 7 gives 256 entries, 768 bytes.
                int size = 2 << (packed & 7);
                globalTable = readColorTable(pos, size);
                pos += 3 * size;
            }
            while (!done && pos < data.length) {
                int block = data[pos++] & 0xff;
                if (block == 0x21) {
                    int label = data[pos++] & 0xff;
                    // Graphic control block with at least 4 data bytes: flags, a little-endian
                    // delay in hundredths and the transparent index.
                    if (label == 0xF9 && (data[pos] & 0xff) >= 4) {
                        int flags = data[pos + 1] & 0xff;
                        // Bits 2-4 hold the disposal method; bit 0 says whether the transparent
                        // index is valid.
                        disposal = (flags >> 2) & 7;
                        delay = readShort(pos + 2);
                        transparent = (flags & 1) != 0 ? data[pos + 4] & 0xff : -1;
                    } else if (label == 0xFF && (data[pos] & 0xff) == 11) {
                        String app = new String(data, pos + 1, 11, "US-ASCII");
                        int sub = pos + 12;
                        // The loop count sits in a sub-block of at least 3 bytes whose first
                        // byte's low bits are 1; a count of 0 is kept and means forever.
                        if (("NETSCAPE2.0".equals(app) || "ANIMEXTS1.0".equals(app))
                                && (data[sub] & 0xff) >= 3 && (data[sub + 1] & 7) == 1) {
                            loops = readShort(sub + 2);
                        }
                    }
                    // Every extension, known or not, is stepped over through its sub-blocks,
                    // starting at its size byte.
                    pos = skipSubBlocks(pos);
                } else if (block == 0x2C) {
                    Frame frame = new Frame();
                    frame.x = readShort(pos);
                    frame.y = readShort(pos + 2);
                    frame.w = readShort(pos + 4);
                    frame.h = readShort(pos + 6);
                    int flags = data[pos + 8] & 0xff;
                    // Nine descriptor bytes: four 16-bit fields and the flags byte.
                    pos += 9;
                    frame.interlaced = (flags & 0x40) != 0;
                    if ((flags & 0x80) != 0) {
                        int size = 2 << (flags & 7);
                        frame.colorTable = readColorTable(pos, size);
                        pos += 3 * size;
                    } else {
                        // Without a local table the frame shares the global one, which may be
                        // null; drawFrame then paints opaque black.
                        frame.colorTable = globalTable;
                    }
                    frame.minCodeSize = data[pos++] & 0xff;
                    frame.dataStart = pos;
                    frame.disposal = disposal;
                    // A delay of 5 hundredths becomes 50 ms.
                    frame.delay = delay <= 1 ? DEFAULT_FRAME_DURATION_MS : delay * 10;
                    frame.transparentIndex = transparent;
                    // Cleared so the values do not carry over to a later frame that has no control
                    // block of its own.
                    disposal = 0;
                    delay = 0;
                    transparent = -1;
                    list.add(frame);
                    // The image data is skipped here and decoded only when drawn.
                    pos = skipSubBlocks(pos);
                } else {
                    // 0x3B is the trailer; anything else ends the readable part of the file.
                    done = true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A truncated file keeps the images that began before the cut.
        } catch (java.io.UnsupportedEncodingException e) {
            throw new GifIOException(e.getMessage());
        }
        if (list.isEmpty()) {
            throw new GifIOException("GIF file has no image");
        }
        // A zero screen size is replaced by the extent of the frames, e.g. a frame at x 10 with
        // width 50 gives width 60.
        if (screenWidth == 0 || screenHeight == 0) {
            for (Frame frame : list) {
                screenWidth = Math.max(screenWidth, frame.x + frame.w);
                screenHeight = Math.max(screenHeight, frame.y + frame.h);
            }
        }
        if (screenWidth == 0 || screenHeight == 0) {
            throw new GifIOException("GIF image has no size");
        }
        width = screenWidth;
        height = screenHeight;
        frames = list.toArray(new Frame[list.size()]);
        imageCount = frames.length;
        loopCount = loops;
        if (!justDecodeMetaData) {
            // Metadata-only handles get no canvas until ensureCanvas makes one.
            canvas = new int[width * height];
        }
    }

    public static GifInfoHandle openFile(String filePath, boolean justDecodeMetaData) throws IOException {
        if (filePath == null) {
            throw new GifIOException("No file path");
        }
        return openStream(new FileInputStream(filePath), justDecodeMetaData);
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static GifInfoHandle openStream(InputStream stream, boolean justDecodeMetaData) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[16384];
            int n;
            // Reads to the end of the stream, so the whole file is held in memory.
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed even when reading fails.
            stream.close();
        }
        return new GifInfoHandle(out.toByteArray(), justDecodeMetaData);
    }

    private int readShort(int pos) {
        // Little-endian, as all GIF numbers are: bytes 0x40 0x01 give 320.
        return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8);
    }

    private int[] readColorTable(int pos, int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int p = pos + 3 * i;
            // Each RGB triple becomes an opaque ARGB int, e.g. ff 80 00 gives 0xffff8000.
            table[i] = 0xff000000 | ((data[p] & 0xff) << 16) | ((data[p + 1] & 0xff) << 8) | (data[p + 2] & 0xff);
        }
        return table;
    }

    private int skipSubBlocks(int pos) {
        int size;
        // Each sub-block is a size byte followed by that many bytes; size 0 ends the chain, and
        // the result points just past it.
        while ((size = data[pos] & 0xff) != 0) {
            pos += size + 1;
        }
        return pos + 1;
    }

    /**
     * LZW-decodes a frame's colour indices in stream order. Returns how many were decoded.
     */
    private int decodeIndices(Frame frame, byte[] out) {
        final int count = out.length;
        int dataSize = frame.minCodeSize;
        // A code size outside 1 to 11 decodes nothing, so drawFrame draws none of the frame.
        if (dataSize < 1 || dataSize > 11) {
            return 0;
        }
        // With code size 8: clear is 256, end 257, the first free code 258, and codes start 9 bits
        // wide.
        final int clear = 1 << dataSize;
        final int end = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        // The table tops out at 4096 entries, the 12-bit limit; stack holds one string in reverse
        // order.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }

        int pos = frame.dataStart;
        int blockLeft = 0;
        int bits = 0;
        int datum = 0;
        int written = 0;
        while (written < count) {
            // Bits are taken least significant first, across sub-block boundaries; running out of
            // data returns what was decoded so far.
            while (bits < codeSize) {
                if (blockLeft == 0) {
                    if (pos >= data.length || (blockLeft = data[pos++] & 0xff) == 0) {
                        return written;
                    }
                }
                if (pos >= data.length) {
                    return written;
                }
                datum |= (data[pos++] & 0xff) << bits;
                bits += 8;
                blockLeft--;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;

            // Clear resets the code width and the table.
            if (code == clear) {
                codeSize = dataSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear must be a literal and is written directly; anything
            // else stops decoding.
            if (oldCode == -1) {
                if (code >= clear) {
                    break;
                }
                out[written++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code equal to the next free entry means the string of oldCode plus its own first
            // byte; a larger one stops decoding.
            if (code >= available) {
                if (code > available) {
                    break;
                }
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Walks the prefix chain, pushing suffixes, so the string comes out reversed.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (available < 4096) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two the width grows one bit, e.g. at
                // 512 the mask goes from 511 to 1023, up to 12 bits.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
            }
            oldCode = inCode;
            // Popping writes the string forward; output stops at the frame's pixel count.
            while (top > 0 && written < count) {
                out[written++] = stack[--top];
            }
        }
        return written;
    }

    /**
     * Draws a frame's opaque pixels over the canvas, inside the logical screen.
     */
    private void drawFrame(Frame frame) {
        if (frame.w <= 0 || frame.h <= 0) {
            return;
        }
        // One index per frame pixel; if fewer are decoded, the rest of the frame stays undrawn.
        byte[] indices = new byte[frame.w * frame.h];
        int decoded = decodeIndices(frame, indices);
        int[] table = frame.colorTable;
        // row is the canvas row for the current stream row; interlaced frames start with step 8.
        int pass = 0, step = frame.interlaced ? 8 : 1, row = 0;
        for (int streamRow = 0; streamRow < frame.h; streamRow++) {
            if (row >= frame.h && frame.interlaced) {
                // Interlaced rows come as every 8th from 0, every 8th from 4, every 4th from 2,
                // then every 2nd from 1.
                while (row >= frame.h && pass < 3) {
                    pass++;
                    row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
            }
            int y = frame.y + row;
            int start = streamRow * frame.w;
            // Rows below the screen or past the decoded data are skipped; columns are clipped at
            // the right edge.
            if (y < height && start < decoded) {
                int line = y * width;
                int last = Math.min(frame.w, decoded - start);
                for (int c = 0; c < last; c++) {
                    int x = frame.x + c;
                    if (x >= width) {
                        break;
                    }
                    int index = indices[start + c] & 0xff;
                    if (index == frame.transparentIndex) {
                        // Transparent pixels keep what the canvas already holds.
                        continue;
                    }
                    // An index beyond the table, or no table at all, gives opaque black.
                    canvas[line + x] = table != null && index < table.length ? table[index] : 0xff000000;
                }
            }
            row += step;
        }
    }

    /**
     * Puts frame index on the canvas: frame 0 starts from a clear canvas, any other follows from
     * the previous frame after that frame's disposal.
     */
    private void composeNext(int index) {
        // Frame 0, or any frame when nothing is composed yet, starts from a fully transparent
        // canvas.
        if (index == 0 || currentIndex < 0) {
            Arrays.fill(canvas, 0);
            savedCanvas = null;
        } else {
            Frame previous = frames[currentIndex];
            if (previous.disposal == DISPOSE_BACKGROUND) {
                // Only the previous frame's area, clipped to the screen, is cleared.
                int right = Math.min(width, previous.x + previous.w);
                int bottom = Math.min(height, previous.y + previous.h);
                for (int y = previous.y; y < bottom; y++) {
                    if (previous.x < right) {
                        Arrays.fill(canvas, y * width + previous.x, y * width + right, 0);
                    }
                }
            } else if (previous.disposal == DISPOSE_PREVIOUS && savedCanvas != null) {
                System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
            }
        }
        Frame frame = frames[index];
        // The canvas is saved before this frame draws, so the next compose can undo it.
        if (frame.disposal == DISPOSE_PREVIOUS) {
            if (savedCanvas == null) {
                savedCanvas = new int[canvas.length];
            }
            System.arraycopy(canvas, 0, savedCanvas, 0, canvas.length);
        }
        drawFrame(frame);
        currentIndex = index;
    }

    private void ensureCanvas() {
        if (canvas == null) {
            canvas = new int[width * height];
        }
    }

    private void copyTo(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Copies the overlap of canvas and bitmap, with the canvas width as stride.
            int w = Math.min(width, bitmap.getWidth());
            int h = Math.min(height, bitmap.getHeight());
            bitmap.setPixels(canvas, 0, width, 0, 0, w, h);
        }
    }

    private int scaled(int delay) {
        // Divides by the factor and truncates, e.g. 100 ms at 2.0 gives 50.
        return (int) (delay / speedFactor);
    }

    /**
     * Renders the next frame into bitmap. Returns the frame's duration in milliseconds shifted
     * left by one, with bit 0 set when a loop ended and a new one began; -1 (bit 0 set too: the
     * last loop ended) once the loop count is spent, the last frame staying, and for a
     * single-frame GIF already shown.
     */
    public synchronized long renderFrame(Bitmap bitmap) {
        if (isRecycled()) {
            return -1;
        }
        ensureCanvas();
        int next = currentIndex + 1;
        boolean restarted = false;
        // Past the last frame: a single frame is already shown, a finite count may be spent, or
        // else a new loop begins.
        if (currentIndex >= 0 && next >= imageCount) {
            if (imageCount == 1) {
                return -1;
            }
            // A loopCount of 3 plays three times: the wraps raise loopsDone to 1 and 2, and the
            // third end stops with the last frame showing.
            if (loopCount > 0 && loopsDone + 1 >= loopCount) {
                loopsDone = loopCount;
                return -1;
            }
            loopsDone++;
            next = 0;
            restarted = true;
        }
        composeNext(next);
        copyTo(bitmap);
        frameStartTime = SystemClock.uptimeMillis();
        // e.g. 100 ms after a wrap returns 201, so the delay is the value shifted right by one.
        return ((long) scaled(frames[next].delay) << 1) | (restarted ? 1 : 0);
    }

    /**
     * Shows frame index (0-based) in bitmap; playback goes on from there.
     */
    public synchronized void seekToFrame(int index, Bitmap bitmap) {
        if (isRecycled()) {
            return;
        }
        ensureCanvas();
        // Clamped to the range 0 to imageCount-1.
        index = Math.max(0, Math.min(index, imageCount - 1));
        // A forward seek composes only the frames in between; a backward one, or the first,
        // replays from frame 0; seeking to the frame already shown composes nothing.
        int from = index < currentIndex || currentIndex < 0 ? 0 : currentIndex + 1;
        for (int i = from; i <= index; i++) {
            composeNext(i);
        }
        copyTo(bitmap);
        frameStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Shows the frame that is on screen at the given time (ms) of one loop.
     */
    public synchronized void seekToTime(int time, Bitmap bitmap) {
        if (isRecycled()) {
            return;
        }
        int index = 0;
        int start = 0;
        // With delays 100, 200, 100, time 250 stops at index 1 (its start 100 is at most 250, and
        // 300 is past it); later times give the last frame.
        while (index < imageCount - 1 && start + frames[index].delay <= time) {
            start += frames[index].delay;
            index++;
        }
        seekToFrame(index, bitmap);
    }

    /**
     * Remembers how much of the current frame's duration was left (on pause).
     */
    public synchronized void saveRemainder() {
        if (isRecycled() || currentIndex < 0) {
            return;
        }
        // e.g. a 100 ms frame started at 1000 and paused at 1060 leaves 40; it never goes below 0.
        long left = frameStartTime + scaled(frames[currentIndex].delay) - SystemClock.uptimeMillis();
        remainder = Math.max(0, left);
    }

    /**
     * Returns the duration left when paused (-1 if none was saved), and continues the frame
     * clock from now.
     */
    public synchronized long restoreRemainder() {
        long left = remainder;
        remainder = -1;
        if (left >= 0 && currentIndex >= 0) {
            // Moves the start back so the frame ends left ms from now, keeping a later
            // saveRemainder consistent.
            frameStartTime = SystemClock.uptimeMillis() + left - scaled(frames[currentIndex].delay);
        }
        return left;
    }

    /**
     * Back to the start: the next render shows frame 0 and the loops count again.
     */
    public synchronized void reset() {
        // The canvas is not cleared here; composeNext clears it when frame 0 is drawn.
        currentIndex = -1;
        loopsDone = 0;
        remainder = -1;
    }

    public synchronized void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    public synchronized int getCurrentFrameIndex() {
        return Math.max(currentIndex, 0);
    }

    /**
     * Duration of the frame on screen (frame 0 before any render), at the current speed.
     */
    public synchronized int getCurrentFrameDuration() {
        // Frame 0's duration is given before the first render.
        return scaled(frames[Math.max(currentIndex, 0)].delay);
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Length of one loop in milliseconds, at normal speed.
     */
    public long getDuration() {
        long duration = 0;
        for (Frame frame : frames) {
            duration += frame.delay;
        }
        return duration;
    }

    public synchronized void recycle() {
        // With data gone, renderFrame, the seeks and saveRemainder return early.
        data = null;
        canvas = null;
        savedCanvas = null;
    }

    public synchronized boolean isRecycled() {
        return data == null;
    }
}
