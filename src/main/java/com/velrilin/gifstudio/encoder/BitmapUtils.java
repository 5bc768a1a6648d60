package com.velrilin.gifstudio.encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.velrilin.gifstudio.image.BitmapLoader;

import java.io.File;

public class BitmapUtils {

	static {
		 // Runs once on class load. If the library is missing, the first use of this class fails
		 // with UnsatisfiedLinkError.
		 System.loadLibrary("gifstudiobmp");
	} 
	
	private static native boolean BitmapCompare(Bitmap bitmap1, Bitmap bitmap2);
	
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
	private static native int ColorIndexOf(Bitmap bitmap, int color);	
	public static synchronized int colorIndexOf(Bitmap bitmap, int color) {		
		return ColorIndexOf(bitmap, color);
	}


	private static native int HasTransparentColor(Bitmap bitmap);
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


	private static native boolean ReplaceColors(Bitmap bitmap, int red, int green);	
	public static synchronized boolean replaceColorsInRange(Bitmap bitmap, int center_color, int range) {		
		return ReplaceColors(bitmap, center_color, range);
	}


	private static native int SelectTransparentColor(Bitmap bitmap);
	/**
	 * Returns 0 for a null bitmap. The caller's bitmap is left untouched.
	 */
	public static synchronized int selectTransparentColor(Bitmap bitmap) {	
		int nTransColor = 0;
		
    if(null != bitmap) {
      int WIDTH = 256;
      int HEIGHT = 256;    

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();

      float srcRatio = (float)width/height;
      int dstWidth = 0;
      int dstHeight = 0;

      // Fits the image inside 256x256 and keeps its aspect ratio. Smaller images are never scaled
      // up. For example, 1024x512 becomes 256x128 and 512x1024 becomes 128x256.
      if(width > WIDTH) 
      {
        int newHeight = (int)(WIDTH/srcRatio);
        if(newHeight > HEIGHT) {
          dstWidth = (int)(HEIGHT*srcRatio);
          dstHeight = HEIGHT;
        } else {
          dstWidth = WIDTH;
          dstHeight = newHeight;
        }
        
      } else if(height > HEIGHT) {
        dstWidth = (int)(HEIGHT*srcRatio);
        dstHeight = HEIGHT;
      } else {
        dstWidth = width;
        dstHeight = height;
      }
      
      // Filtering is off, so each output pixel takes an existing source color and no blended
      // colors appear.
      Bitmap bitmapDst = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
      nTransColor = SelectTransparentColor(bitmapDst);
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
      int WIDTH = 256;
      int HEIGHT = 256;    
      
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Reads only the dimensions, so no pixel memory is used before the target size is known.
      options.inJustDecodeBounds = true;
            
      BitmapFactory.decodeFile(path, options);
      int width = options.outWidth;
      int height = options.outHeight;
      
      float srcRatio = (float)width/height;
      int dstWidth = 0;
      int dstHeight = 0;

      if(width > WIDTH) 
      {
        int newHeight = (int)(WIDTH/srcRatio);
        if(newHeight > HEIGHT) {
          dstWidth = (int)(HEIGHT*srcRatio);
          dstHeight = HEIGHT;
        } else {
          dstWidth = WIDTH;
          dstHeight = newHeight;
        }
        
      } else if(height > HEIGHT) {
        dstWidth = (int)(HEIGHT*srcRatio);
        dstHeight = HEIGHT;
      } else {
        dstWidth = width;
        dstHeight = height;
      }
      
      Bitmap bitmapDst = BitmapLoader.decodeScaled(path, dstWidth, dstHeight, null);
      nTransColor = SelectTransparentColor(bitmapDst);
      // This bitmap is created here and so is released here.
      bitmapDst.recycle();
		}
		
		return nTransColor;
	}


	private static native boolean SetTransparentColor(Bitmap bitmap, int red, int green);	
	public static synchronized boolean setTransparentColor(Bitmap bitmap, int transColor, int rColor) {		
		return SetTransparentColor(bitmap, transColor, rColor);
	}
}
