package com.velrilin.gifstudio.encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.BitSet;

public class BitmapUtils {

	private static int[] pixelsOf(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		return argb;
	}

	/**
	 * Writes the pixels back in place. An immutable ARGB_8888 bitmap is written through its buffer
	 * of premultiplied bytes, as the pixels were changed in place before. The byte order of that
	 * buffer is read from a probe pixel.
	 */
	private static void putPixels(Bitmap bitmap, int[] argb) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (bitmap.isMutable()) {
			bitmap.setPixels(argb, 0, w, 0, 0, w, h);
			return;
		}
		Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		probe.eraseColor(0xFF112233);
		ByteBuffer order = ByteBuffer.allocate(4);
		probe.copyPixelsToBuffer(order);
		probe.recycle();
		int[] shifts = new int[4];
		for (int k = 0; k < 4; k++) {
			int v = order.get(k) & 0xFF;
			shifts[k] = v == 0x11 ? 16 : v == 0x22 ? 8 : v == 0x33 ? 0 : 24;
		}
		ByteBuffer buffer = ByteBuffer.allocate(w * h * 4);
		for (int p : argb) {
			int a = p >>> 24;
			for (int k = 0; k < 4; k++) {
				buffer.put((byte) (shifts[k] == 24 ? a : ((p >> shifts[k]) & 0xFF) * a / 255));
			}
		}
		buffer.rewind();
		bitmap.copyPixelsFromBuffer(buffer);
	}

	/** True when each of red, green and blue differs by at most range. */
	private static boolean inRange(int p, int color, int range) {
		return Math.abs(((p >> 16) & 0xFF) - ((color >> 16) & 0xFF)) <= range
				&& Math.abs(((p >> 8) & 0xFF) - ((color >> 8) & 0xFF)) <= range
				&& Math.abs((p & 0xFF) - (color & 0xFF)) <= range;
	}

	private static boolean BitmapCompare(Bitmap bitmap1, Bitmap bitmap2) {
		if (bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight()) return false;
		return java.util.Arrays.equals(pixelsOf(bitmap1), pixelsOf(bitmap2));
	}
	
	//
	// Matrix transform
	//	
	public static synchronized Matrix calTransform(int orientation,
			float img_W, float img_H, float out_W, float out_H) {
		
		Matrix matrix = new Matrix();

		if (orientation == 90 || orientation == -90) {
			// The axes swap because the image is scaled to out_H x out_W before it is turned a
			// quarter turn.
			matrix.postScale(out_H / img_W, out_W / img_H);
			
			Rect mRectDst = new Rect(0, 0, (int) out_W, (int) out_H);
			float centerX = mRectDst.exactCenterX();
			float centerY = mRectDst.exactCenterY();
			
			matrix.postTranslate(-out_H / 2, -out_W / 2);
			matrix.postRotate(orientation);
			matrix.postTranslate(centerX, centerY);
		}
		else if(orientation == 180 || orientation == 0){
			// For 0 and 180 the axes do not swap, so the image is scaled straight to the output
			// and turned about the output center.
			matrix.postScale(out_W / img_W, out_H / img_H);
			matrix.postRotate(orientation, out_W / 2, out_H / 2);
		}
		
		return matrix;

	}
	
	//
	// Color
	//
	/** The index (y * width + x) of the first pixel of this colour, or -1. */
	private static int ColorIndexOf(Bitmap bitmap, int color) {
		int[] argb = pixelsOf(bitmap);
		for (int i = 0; i < argb.length; i++) {
			if (argb[i] == color) return i;
		}
		return -1;
	}
	public static synchronized int colorIndexOf(Bitmap bitmap, int color) {		
		return ColorIndexOf(bitmap, color);
	}


	/** The index of the first fully transparent pixel, or -1 when there is none. */
	private static int HasTransparentColor(Bitmap bitmap) {
		int[] argb = pixelsOf(bitmap);
		for (int i = 0; i < argb.length; i++) {
			if ((argb[i] >>> 24) == 0) return i;
		}
		return -1;
	}
	public static synchronized int hasTransparentColor(Bitmap bitmap) {		
		return HasTransparentColor(bitmap);
	}


	/**
	 * Decodes the full image, so memory cost grows with the file's size. The decoded bitmap is
	 * released before returning.
	 */
	public static synchronized int hasTransparentColor(String path) { 
		Bitmap bitmap = BitmapFactory.decodeFile(path);		
		int hasTransparentColor = hasTransparentColor(bitmap);
		bitmap.recycle();
		
		return hasTransparentColor;
	}


	/** Sets every pixel within range of the colour (red is the colour, green the range) to it. */
	private static boolean ReplaceColors(Bitmap bitmap, int red, int green) {
		int[] argb = pixelsOf(bitmap);
		for (int i = 0; i < argb.length; i++) {
			if (inRange(argb[i], red, green)) argb[i] = red;
		}
		putPixels(bitmap, argb);
		return true;
	}
	public static synchronized boolean replaceColorsInRange(Bitmap bitmap, int center_color, int range) {		
		return ReplaceColors(bitmap, center_color, range);
	}


	/** The lowest RGB value that no pixel of the bitmap has. */
	private static int SelectTransparentColor(Bitmap bitmap) {
		BitSet used = new BitSet(1 << 24);
		for (int p : pixelsOf(bitmap)) {
			used.set(p & 0xFFFFFF);
		}
		return used.nextClearBit(0) & 0xFFFFFF;
	}
	/**
	 * Returns 0 for a null bitmap. The caller's bitmap is left untouched.
	 */
	public static synchronized int selectTransparentColor(Bitmap bitmap) {	
		int nTransColor = 0;
		
    if(null != bitmap) {
      // Every pixel of the full image is checked, so the chosen color occurs nowhere in it.
      nTransColor = SelectTransparentColor(bitmap);
      // Do not release bitmap here. This bitmap reference from parent must be free by caller only.      
    }
    
		return nTransColor;
	}


	/**
	 * Returns 0 when the path does not exist or is a directory.
	 */
	public static synchronized int selectTransparentColor(String path) {		
		int nTransColor = 0;
		
		File file = new File(path);
		if(null != file && file.exists() && !file.isDirectory()) {
      Bitmap bitmapDst = BitmapFactory.decodeFile(path);
      nTransColor = SelectTransparentColor(bitmapDst);
      // This bitmap is created here and so is released here.
      bitmapDst.recycle();
		}
		
		return nTransColor;
	}


	/** Clears every pixel within range of the colour (red is the colour, green the range). */
	private static boolean SetTransparentColor(Bitmap bitmap, int red, int green) {
		int[] argb = pixelsOf(bitmap);
		for (int i = 0; i < argb.length; i++) {
			if (inRange(argb[i], red, green)) argb[i] = 0;
		}
		putPixels(bitmap, argb);
		return true;
	}
	public static synchronized boolean setTransparentColor(Bitmap bitmap, int transColor, int rColor) {		
		return SetTransparentColor(bitmap, transColor, rColor);
	}
}
