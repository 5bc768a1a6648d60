package com.velrilin.gifstudio.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velrilin.gifstudio.aplayer.GifIOException;
import com.velrilin.gifstudio.aplayer.GifInfoExtractor;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns one encoder through gifEncoderPtr, the key of its GifWriter in the writers table.
 * Instances come only from the Create methods, since the constructor is package-private.
 * Writes GIF89a: one local colour table of at most 256 colours per frame, LZW image data, delays
 * in centiseconds and a NETSCAPE2.0 block for the loop count (0 loops forever).
 */
public class GifEncoderHandle {
  private static final Map<Long, GifWriter> writers = new HashMap<Long, GifWriter>();
  private static long lastPtr = 0;

  /** The state of one open GIF stream. */
  private static class GifWriter {
    OutputStream out;
    int width, height, loopCount;
    int delay = 0;
    int transPixel = 0;
    boolean hasTransPixel = false;
    boolean headerWritten = false;
  }

  private static GifWriter writerOf(long gifEncoderPtr) {
    synchronized (writers) {
      return writers.get(gifEncoderPtr);
    }
  }

  /**
   * Volatile and accessed under the instance lock, so recycle() cannot free the encoder while
   * another synchronized call is using it.
   */
  private volatile long gifEncoderPtr;

  GifEncoderHandle(long gifEncoderPtr) {
    this.gifEncoderPtr = gifEncoderPtr;
  }

  private static int AddFrameDisposeWithoutTrans(Bitmap bitmap, int delay, boolean isLeastFrame, long gifEncoderPtr) {
    return writeFrame(writerOf(gifEncoderPtr), bitmap, delay, 0, 0, false, 0);
  }
  public synchronized int addFrame(Bitmap bitmap, int delay, boolean isLeastFrame) {
    return GifEncoderHandle.AddFrameDisposeWithoutTrans(bitmap, delay, isLeastFrame, gifEncoderPtr);
  }


  /**
   * Overloads that take dispose pass it through to the native call. Overloads without it use the
   * native call named WithoutTrans.
   */
  private static int AddFrameDisposeWithTrans(Bitmap bitmap, int delay, int dispose, boolean isLeastFrame, long gifEncoderPtr) {
    // The callers pass the ARGB key colour as dispose: pixels of that colour become transparent.
    return writeFrame(writerOf(gifEncoderPtr), bitmap, delay, 0, 0, true, dispose);
  }
  public synchronized int addFrame(Bitmap bitmap, int delay, int dispose, boolean isLeastFrame) {
    return GifEncoderHandle.AddFrameDisposeWithTrans(bitmap, delay, dispose, isLeastFrame, gifEncoderPtr);
  }


  private static int AddOffsetFrameDisposeWithoutTrans(Bitmap bitmap, int delay, int dstX, int dstY, boolean isLeastFrame, long gifEncoderPtr) {
    return writeFrame(writerOf(gifEncoderPtr), bitmap, delay, dstX, dstY, false, 0);
  }
  public synchronized int addOffsetFrame(Bitmap bitmap, int delay, int dstX, int dstY, boolean isLeastFrame) {
    return GifEncoderHandle.AddOffsetFrameDisposeWithoutTrans(bitmap, delay, dstX, dstY, isLeastFrame, gifEncoderPtr);
  }


  private static int AddOffsetFrameDisposeWithTrans(Bitmap bitmap, int delay, int dispose, int dstX, int dstY, boolean isLeastFrame, long gifEncoderPtr) {
    return writeFrame(writerOf(gifEncoderPtr), bitmap, delay, dstX, dstY, true, dispose);
  }
  /**
   * The public order is dstX, dstY, dispose, but the native order is dispose, dstX, dstY, and this
   * wrapper reorders them. Keep both in step.
   */
  public synchronized int addOffsetFrame(Bitmap bitmap, int delay, int dstX, int dstY, int dispose, boolean isLeastFrame) {
    return GifEncoderHandle.AddOffsetFrameDisposeWithTrans(bitmap, delay, dispose, dstX, dstY, isLeastFrame, gifEncoderPtr);
  }


  /**
   * The background value is passed as the dispose argument, and isLeastFrame is always false here.
   */
  public synchronized int addFirstFrame(Bitmap bitmap, int delay, int background) {
    return addFrame(bitmap, delay, background, false);
  }


  private static void Free(long gifEncoderPtr) {
    GifWriter w;
    synchronized (writers) {
      w = writers.remove(gifEncoderPtr);
    }
    if (w != null && w.out != null) {
      try {
        w.out.close();
      } catch (IOException e) {
      }
      w.out = null;
    }
  }
  /**
   * Frees the encoder and zeroes the pointer. Later calls on this handle pass 0, which names no
   * writer, and do nothing.
   */
  public synchronized void recycle() {  
    GifEncoderHandle.Free(gifEncoderPtr);
    gifEncoderPtr = 0;
  }

  /**
   * Closes the stream if the handle is dropped without recycle().
   */
  @Override
  protected void finalize() throws Throwable {
    try { 
      recycle();
    }   
    finally {
      super.finalize();
    }   

  }   

  private static int SetDelay(int delay, long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null) return -1;
    w.delay = delay;
    return 0;
  }
  public synchronized int setDelay(int delay) {
    return GifEncoderHandle.SetDelay(delay, gifEncoderPtr);
  }


  private static int SetTransPixel(int pixelColor, long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null) return -1;
    w.transPixel = pixelColor;
    w.hasTransPixel = true;
    return 0;
  }
  public synchronized int setTransPixel(int pixelColor) {
    return GifEncoderHandle.SetTransPixel(pixelColor, gifEncoderPtr);
  }


  /**
   * The callers pass 5 (or a frame rate) as transColor, which is unused, and the loop count as
   * orientation.
   */
  private static GifEncoderHandle CreateEncoderByFile(String gifFilePath, int gifWidth, int gifHeight, int transColor, int orientation) throws GifIOException {
    OutputStream out;
    try {
      out = new BufferedOutputStream(new FileOutputStream(gifFilePath));
    } catch (IOException e) {
      throw new GifIOException("Cannot write " + gifFilePath + ": " + e.getMessage());
    }
    GifEncoderHandle handle = CreateEncoderByOutputStream(out, gifWidth, gifHeight, transColor, orientation);
    if (handle == null) {
      try {
        out.close();
      } catch (IOException e) {
      }
      throw new GifIOException("Cannot write " + gifFilePath);
    }
    return handle;
  }
  /**
   * Static, so it takes no instance lock. Throws GifIOException when the file cannot be written.
   */
  public static GifEncoderHandle createEncoderByFile(String gifFilePath, int gifWidth, int gifHeight, int transColor, int orientation) throws GifIOException {
    return GifEncoderHandle.CreateEncoderByFile(gifFilePath, gifWidth, gifHeight, transColor, orientation);
  }
  
  public static GifEncoderHandle createEncoderByOutputStream(OutputStream out, int gifWidth, int gifHeight, int transColor, int orientation) {
    return GifEncoderHandle.CreateEncoderByOutputStream(out, gifWidth, gifHeight, transColor, orientation);
  }
  
  /**
   * Returns null when the size is out of range. The header goes out with the first frame, so
   * cropGIF can still set the size.
   */
  private static GifEncoderHandle CreateEncoderByOutputStream(OutputStream out, int gifWidth, int gifHeight, int transColor, int orientation) {
    if (out == null || gifWidth <= 0 || gifHeight <= 0 || gifWidth > 0xFFFF || gifHeight > 0xFFFF) return null;
    GifWriter w = new GifWriter();
    w.out = out;
    w.width = gifWidth;
    w.height = gifHeight;
    w.loopCount = orientation;
    long ptr;
    synchronized (writers) {
      ptr = ++lastPtr;
      writers.put(ptr, w);
    }
    return new GifEncoderHandle(ptr);
  }
  
  
  /**
   * Writes the LZW code size byte, then width*height colour indexes of colorDepth bits as LZW
   * codes in data sub-blocks, then the block terminator.
   */
  private static int LZWEncoder(int width, int height, byte[] bytesPixel, int colorDepth, long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null) return -1;
    try {
      writeLzw(w.out, bytesPixel, width * height, colorDepth);
    } catch (IOException e) {
      return -1;
    }
    return 0;
  }
  public synchronized int LZWEncoder(int width, int height, byte[] bytesPixel, int colorDepth) {
    return GifEncoderHandle.LZWEncoder(width, height, bytesPixel, colorDepth, gifEncoderPtr);
  }


  private static int encode(long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null) return -1;
    try {
      w.out.flush();
    } catch (IOException e) {
      return -1;
    }
    return 0;
  }
  public synchronized int encode() {
    return GifEncoderHandle.encode(gifEncoderPtr);
  }

  private static int TestByteArrayOutputStream(long gifEncoderPtr) {
    return writerOf(gifEncoderPtr) == null ? -1 : 0;
  }

  public synchronized void testByteArrayOutputStream() {
    GifEncoderHandle.TestByteArrayOutputStream(gifEncoderPtr);
  }
  
  /** Writes the trailer and closes the stream. */
  private static int StopEncoder(long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null || w.out == null) return -1;
    try {
      writeHeader(w);
      w.out.write(0x3B);
      w.out.close();
    } catch (IOException e) {
      return -1;
    } finally {
      w.out = null;
    }
    return 0;
  }
  
  /**
   * Decodes frames start..end of the GIF at gifPath, draws each into frameBitmap (the source's
   * size), and encodes the width x height region at (left, top) with the frame's delay. The GIF
   * takes the region's size. Clear pixels stay transparent. cropSetting is not used.
   */
  public synchronized int cropGIF(String gifPath, Bitmap frameBitmap, int start, int end, int top, int left, int width, int height, int cropSetting) {
    GifWriter w = writerOf(gifEncoderPtr);
    if (w == null || w.headerWritten || width <= 0 || height <= 0) return -1;
    GifInfoExtractor source;
    try {
      source = new GifInfoExtractor(gifPath);
    } catch (IOException e) {
      return -1;
    }
    w.width = width;
    w.height = height;
    Canvas canvas = new Canvas(frameBitmap);
    int last = Math.min(end, source.getNumberOfFrames() - 1);
    int ret = 0;
    for (int i = Math.max(start, 0); i <= last && ret == 0; i++) {
      source.seekToFrameBlocked(i);
      Bitmap frame = source.getCurrentFrame();
      frameBitmap.eraseColor(0);
      canvas.drawBitmap(frame, 0, 0, null);
      frame.recycle();
      Bitmap region = Bitmap.createBitmap(frameBitmap, left, top, width, height);
      ret = writeFrame(w, region, source.getCurrentFrameDuration(), 0, 0, BitmapUtils.hasTransparentColor(region) != -1, 0);
      region.recycle();
    }
    source.recycle();
    return ret;
  }

  public synchronized int stopEncoder() {
    return GifEncoderHandle.StopEncoder(gifEncoderPtr);
  }

  private static int getGifWidth(long gifEncoderPtr) {
    GifWriter w = writerOf(gifEncoderPtr);
    return w == null ? 0 : w.width;
  }

  public synchronized int getGifWidth() {
    return GifEncoderHandle.getGifWidth(gifEncoderPtr);
  }
  
  
  private static void testBlock(long gifEncoderPtr) {
  }

  public void testBlock() {
    GifEncoderHandle.testBlock(gifEncoderPtr);
  }

  /**
   * Writes the header, the logical screen (no global colour table) and the NETSCAPE2.0 loop
   * block, once.
   */
  private static void writeHeader(GifWriter w) throws IOException {
    if (w.headerWritten) return;
    OutputStream out = w.out;
    out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a'});
    writeShort(out, w.width);
    writeShort(out, w.height);
    out.write(0x70); // no global colour table, 8 bits of colour resolution
    out.write(0);    // background colour index
    out.write(0);    // no aspect ratio
    out.write(new byte[] {0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1});
    writeShort(out, w.loopCount < 0 ? 0 : w.loopCount);
    out.write(0);
    w.headerWritten = true;
  }

  private static void writeShort(OutputStream out, int value) throws IOException {
    out.write(value & 0xFF);
    out.write((value >> 8) & 0xFF);
  }

  /**
   * Writes one frame at (dstX, dstY): a graphic control block with the delay in centiseconds, an
   * image descriptor, a local colour table and the LZW data. With trans, pixels equal to key (and
   * fully clear pixels) get the transparent index, and the frame is cleared to the background
   * after it shows; other frames stay under the next one.
   */
  private static int writeFrame(GifWriter w, Bitmap bitmap, int delay, int dstX, int dstY, boolean trans, int key) {
    if (w == null || w.out == null || bitmap == null) return -1;
    if (!trans && w.hasTransPixel) {
      trans = true;
      key = w.transPixel;
    }
    if (delay < 0) delay = w.delay;
    int fw = bitmap.getWidth();
    int fh = bitmap.getHeight();
    int n = fw * fh;
    int[] argb = new int[n];
    bitmap.getPixels(argb, 0, fw, 0, 0, fw, fh);

    // Sorted distinct opaque colours with their pixel counts.
    int[] rgb = new int[n];
    int opaque = 0;
    for (int i = 0; i < n; i++) {
      int p = argb[i];
      if (trans && (p == key || (p >>> 24) == 0)) continue;
      rgb[opaque++] = p & 0xFFFFFF;
    }
    int[] sorted = Arrays.copyOf(rgb, opaque);
    Arrays.sort(sorted);
    int distinct = 0;
    int[] weights = new int[opaque];
    for (int i = 0; i < opaque; i++) {
      if (distinct > 0 && sorted[distinct - 1] == sorted[i]) {
        weights[distinct - 1]++;
      } else {
        sorted[distinct] = sorted[i];
        weights[distinct++] = 1;
      }
    }
    int maxColors = trans ? 255 : 256;
    int[] palette = distinct <= maxColors ? Arrays.copyOf(sorted, distinct) : medianCut(sorted, weights, distinct, maxColors);

    // Each distinct colour goes to its nearest palette entry.
    int[] map = new int[distinct];
    for (int c = 0; c < distinct; c++) {
      map[c] = nearest(palette, sorted[c]);
    }
    int transIndex = palette.length;
    int entries = palette.length + (trans ? 1 : 0);
    int depth = 1;
    while ((1 << depth) < entries) depth++;

    byte[] indexes = new byte[n];
    for (int i = 0; i < n; i++) {
      int p = argb[i];
      if (trans && (p == key || (p >>> 24) == 0)) {
        indexes[i] = (byte) transIndex;
      } else {
        indexes[i] = (byte) map[Arrays.binarySearch(sorted, 0, distinct, p & 0xFFFFFF)];
      }
    }

    try {
      writeHeader(w);
      OutputStream out = w.out;
      out.write(new byte[] {0x21, (byte) 0xF9, 4, (byte) (trans ? (2 << 2) | 1 : 1 << 2)});
      writeShort(out, (delay + 5) / 10);
      out.write(trans ? transIndex : 0);
      out.write(0);
      out.write(0x2C);
      writeShort(out, dstX);
      writeShort(out, dstY);
      writeShort(out, fw);
      writeShort(out, fh);
      out.write(0x80 | (depth - 1));
      byte[] table = new byte[3 << depth];
      for (int c = 0; c < palette.length; c++) {
        table[c * 3] = (byte) (palette[c] >> 16);
        table[c * 3 + 1] = (byte) (palette[c] >> 8);
        table[c * 3 + 2] = (byte) palette[c];
      }
      out.write(table);
      writeLzw(out, indexes, n, depth);
    } catch (IOException e) {
      return -1;
    }
    return 0;
  }

  private static int nearest(int[] palette, int color) {
    int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
    int best = 0, bestDist = Integer.MAX_VALUE;
    for (int i = 0; i < palette.length; i++) {
      int dr = ((palette[i] >> 16) & 0xFF) - r;
      int dg = ((palette[i] >> 8) & 0xFF) - g;
      int db = (palette[i] & 0xFF) - b;
      int d = dr * dr + dg * dg + db * db;
      if (d < bestDist) {
        bestDist = d;
        best = i;
        if (d == 0) break;
      }
    }
    return best;
  }

  /**
   * Median cut: the box of colours with the widest channel range is split at the weighted median
   * of that channel until there are maxColors boxes; each box gives its weighted mean colour.
   */
  private static int[] medianCut(int[] colors, int[] weights, int count, int maxColors) {
    long[] items = new long[count];
    for (int i = 0; i < count; i++) {
      items[i] = ((long) colors[i] << 31) | weights[i];
    }
    int[] starts = new int[maxColors];
    int[] ends = new int[maxColors];
    int[] ranges = new int[maxColors];
    int[] shifts = new int[maxColors];
    int boxes = 1;
    starts[0] = 0;
    ends[0] = count;
    measureBox(items, 0, count, ranges, shifts, 0);
    while (boxes < maxColors) {
      int bestBox = -1, bestRange = 0;
      for (int b = 0; b < boxes; b++) {
        if (ranges[b] > bestRange) {
          bestRange = ranges[b];
          bestBox = b;
        }
      }
      if (bestBox < 0) break;
      int bestShift = shifts[bestBox];
      int s = starts[bestBox], e = ends[bestBox];
      // The channel goes on top so that a plain sort orders the box by it.
      for (int i = s; i < e; i++) {
        long v = (items[i] >> (31 + bestShift)) & 0xFF;
        items[i] = (v << 55) | (items[i] & ((1L << 55) - 1));
      }
      Arrays.sort(items, s, e);
      long total = 0;
      for (int i = s; i < e; i++) total += items[i] & 0x7FFFFFFFL;
      long half = 0;
      int split = s + 1;
      for (int i = s; i < e - 1; i++) {
        half += items[i] & 0x7FFFFFFFL;
        split = i + 1;
        if (half * 2 >= total) break;
      }
      for (int i = s; i < e; i++) items[i] &= (1L << 55) - 1;
      starts[boxes] = split;
      ends[boxes] = e;
      ends[bestBox] = split;
      measureBox(items, s, split, ranges, shifts, bestBox);
      measureBox(items, split, e, ranges, shifts, boxes);
      boxes++;
    }
    int[] palette = new int[boxes];
    for (int b = 0; b < boxes; b++) {
      long r = 0, g = 0, bl = 0, wsum = 0;
      for (int i = starts[b]; i < ends[b]; i++) {
        int c = (int) (items[i] >> 31);
        long wt = items[i] & 0x7FFFFFFFL;
        r += ((c >> 16) & 0xFF) * wt;
        g += ((c >> 8) & 0xFF) * wt;
        bl += (c & 0xFF) * wt;
        wsum += wt;
      }
      palette[b] = (int) ((r / wsum) << 16 | (g / wsum) << 8 | (bl / wsum));
    }
    return palette;
  }

  /** Stores the widest channel range of a box and that channel's shift. */
  private static void measureBox(long[] items, int start, int end, int[] ranges, int[] shifts, int box) {
    ranges[box] = 0;
    shifts[box] = 0;
    for (int shift = 0; shift <= 16; shift += 8) {
      int lo = 255, hi = 0;
      for (int i = start; i < end; i++) {
        int v = (int) (items[i] >> (31 + shift)) & 0xFF;
        if (v < lo) lo = v;
        if (v > hi) hi = v;
      }
      if (hi - lo > ranges[box]) {
        ranges[box] = hi - lo;
        shifts[box] = shift;
      }
    }
  }

  /** Packs LZW codes, low bit first, into data sub-blocks of at most 255 bytes. */
  private static class CodeWriter {
    final OutputStream out;
    final byte[] block = new byte[255];
    int blockLen = 0;
    int bits = 0;
    int bitCount = 0;

    CodeWriter(OutputStream out) {
      this.out = out;
    }

    void write(int code, int size) throws IOException {
      bits |= code << bitCount;
      bitCount += size;
      while (bitCount >= 8) {
        put(bits & 0xFF);
        bits >>>= 8;
        bitCount -= 8;
      }
    }

    void put(int b) throws IOException {
      block[blockLen++] = (byte) b;
      if (blockLen == 255) {
        out.write(255);
        out.write(block, 0, 255);
        blockLen = 0;
      }
    }

    void finish() throws IOException {
      if (bitCount > 0) put(bits & 0xFF);
      if (blockLen > 0) {
        out.write(blockLen);
        out.write(block, 0, blockLen);
      }
      out.write(0);
    }
  }

  /** Variable-length LZW as GIF89a defines it: codes of up to 12 bits, a clear code when full. */
  private static void writeLzw(OutputStream out, byte[] pixels, int count, int colorDepth) throws IOException {
    final int hashSize = 5003;
    int minCodeSize = Math.max(2, colorDepth);
    out.write(minCodeSize);
    CodeWriter cw = new CodeWriter(out);
    int clear = 1 << minCodeSize;
    int eoi = clear + 1;
    int next = clear + 2;
    int codeSize = minCodeSize + 1;
    int[] keys = new int[hashSize];
    int[] codes = new int[hashSize];
    Arrays.fill(keys, -1);
    cw.write(clear, codeSize);
    if (count > 0) {
      int prefix = pixels[0] & 0xFF;
      for (int i = 1; i < count; i++) {
        int k = pixels[i] & 0xFF;
        int key = (prefix << 8) | k;
        int h = key % hashSize;
        while (keys[h] != -1 && keys[h] != key) h = (h + 1) % hashSize;
        if (keys[h] == key) {
          prefix = codes[h];
          continue;
        }
        cw.write(prefix, codeSize);
        if (next < 4096) {
          keys[h] = key;
          codes[h] = next++;
          // The decoder adds each entry one code later, so it widens its codes one entry later.
          if (next > (1 << codeSize) && codeSize < 12) codeSize++;
        } else {
          cw.write(clear, codeSize);
          Arrays.fill(keys, -1);
          next = clear + 2;
          codeSize = minCodeSize + 1;
        }
        prefix = k;
      }
      cw.write(prefix, codeSize);
      if (next == (1 << codeSize) && codeSize < 12) codeSize++;
    }
    cw.write(eoi, codeSize);
    cw.finish();
  }
}
