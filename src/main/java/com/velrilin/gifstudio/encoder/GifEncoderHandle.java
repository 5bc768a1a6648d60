package com.velrilin.gifstudio.encoder;

import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * Owns one native encoder through gifEncoderPtr. Instances come only from the native Create
 * methods, since the constructor is package-private.
 */
public class GifEncoderHandle {
  static {
    System.loadLibrary("gifstudiogife"); 
  }

  /**
   * Volatile and accessed under the instance lock, so recycle() cannot free the encoder while
   * another synchronized call is using it.
   */
  private volatile long gifEncoderPtr;

  GifEncoderHandle(long gifEncoderPtr) {
    this.gifEncoderPtr = gifEncoderPtr;
  }

  private static native int AddFrameDisposeWithoutTrans(Bitmap bitmap, int delay, boolean isLeastFrame, long gifEncoderPtr);
  public synchronized int addFrame(Bitmap bitmap, int delay, boolean isLeastFrame) {
    return GifEncoderHandle.AddFrameDisposeWithoutTrans(bitmap, delay, isLeastFrame, gifEncoderPtr);
  }


  /**
   * Overloads that take dispose pass it through to the native call. Overloads without it use the
   * native call named WithoutTrans.
   */
  private static native int AddFrameDisposeWithTrans(Bitmap bitmap, int delay, int dispose, boolean isLeastFrame, long gifEncoderPtr);
  public synchronized int addFrame(Bitmap bitmap, int delay, int dispose, boolean isLeastFrame) {
    int ret = GifEncoderHandle.AddFrameDisposeWithTrans(bitmap, delay, dispose, isLeastFrame, gifEncoderPtr);
    return ret;
  }


  private static native int AddOffsetFrameDisposeWithoutTrans(Bitmap bitmap, int delay, int dstX, int dstY, boolean isLeastFrame, long gifEncoderPtr);
  public synchronized int addOffsetFrame(Bitmap bitmap, int delay, int dstX, int dstY, boolean isLeastFrame) {
    return GifEncoderHandle.AddOffsetFrameDisposeWithoutTrans(bitmap, delay, dstX, dstY, isLeastFrame, gifEncoderPtr);
  }


  private static native int AddOffsetFrameDisposeWithTrans(Bitmap bitmap, int delay, int dispose, int dstX, int dstY, boolean isLeastFrame, long gifEncoderPtr);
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


  private static native void Free(long gifEncoderPtr);
  /**
   * Frees the native encoder and zeroes the pointer. Later calls on this handle pass 0 to native
   * code.
   */
  public synchronized void recycle() {  
    GifEncoderHandle.Free(gifEncoderPtr);
    gifEncoderPtr = 0;
  }

  /**
   * Releases native memory if the handle is dropped without recycle().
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

  private static native int SetDelay(int delay, long gifEncoderPtr);
  public synchronized int setDelay(int delay) {
    return GifEncoderHandle.SetDelay(delay, gifEncoderPtr);
  }


  private static native int SetTransPixel(int pixelColor, long gifEncoderPtr);
  public synchronized int setTransPixel(int pixelColor) {
    return GifEncoderHandle.SetTransPixel(pixelColor, gifEncoderPtr);
  }


  private static native GifEncoderHandle CreateEncoderByFile(String gifFilePath, int gifWidth, int gifHeight, int transColor, int orientation);
  /**
   * Static, so it takes no instance lock. This may return whatever native code returns, including
   * null.
   */
  public static GifEncoderHandle createEncoderByFile(String gifFilePath, int gifWidth, int gifHeight, int transColor, int orientation) {
    return GifEncoderHandle.CreateEncoderByFile(gifFilePath, gifWidth, gifHeight, transColor, orientation);
  }
  
  public static GifEncoderHandle createEncoderByOutputStream(OutputStream out, int gifWidth, int gifHeight, int transColor, int orientation) {
    return GifEncoderHandle.CreateEncoderByOutputStream(out, gifWidth, gifHeight, transColor, orientation);
  }
  
  private static native GifEncoderHandle CreateEncoderByOutputStream(OutputStream out, int gifWidth, int gifHeight, int transColor, int orientation);
  
  
  private static native int LZWEncoder(int width, int height, byte[] bytesPixel, int colorDepth, long gifEncoderPtr);
  public synchronized int LZWEncoder(int width, int height, byte[] bytesPixel, int colorDepth) {
    return GifEncoderHandle.LZWEncoder(width, height, bytesPixel, colorDepth, gifEncoderPtr);
  }


  private static native int encode(long gifEncoderPtr);
  public synchronized int encode() {
    return GifEncoderHandle.encode(gifEncoderPtr);
  }

  private static native int TestByteArrayOutputStream(long gifEncoderPtr);

  public synchronized void testByteArrayOutputStream() {
    GifEncoderHandle.TestByteArrayOutputStream(gifEncoderPtr);
  }
  
  private static native int StopEncoder(long gifEncoderPtr);
  
  public synchronized int stopEncoder() {
    return GifEncoderHandle.StopEncoder(gifEncoderPtr);
  }

  private static native int getGifWidth(long gifEncoderPtr);

  public synchronized int getGifWidth() {
    return GifEncoderHandle.getGifWidth(gifEncoderPtr);
  }
  
  
  private static native void testBlock(long gifEncoderPtr);

  public void testBlock() {
    GifEncoderHandle.testBlock(gifEncoderPtr);
  }
}
