/*
 * Decodes in two passes with the same options: a bounds-only pass reads the image size,
 * calculateInSampleSize turns that size into a sample factor, and a second pass decodes at that
 * factor.
 */
package com.velrilin.gifstudio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced sample size, so a large photo costs no more memory than the
 * size it is shown or encoded at.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Decodes path with the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight. options, when given, are used for the decode. Null when the file
     * can't be decoded.
     */
    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without making a bitmap; options
        // passed in by the caller are changed in place.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles while the next factor still leaves both sides at least the requested size: 4000
        // x 3000 with a 500 x 500 request tries 2 (2000 x 1500) and 4 (1000 x 750), then stops at
        // 8 (375 < 500), giving 4.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
