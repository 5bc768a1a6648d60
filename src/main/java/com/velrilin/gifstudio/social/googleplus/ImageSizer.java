/*
 * Sizes the GIF preview to the wrapper's current width while keeping the image's own aspect ratio.
 * It runs as a posted Runnable so that the wrapper has been laid out and its width is known.
 */
package com.velrilin.gifstudio.social.googleplus;

import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

class ImageSizer implements Runnable {
    final ShareWithGooglePlus activity;
    final LinearLayout layout;

    ImageSizer(ShareWithGooglePlus activity, LinearLayout layout)
    {
        this.activity = activity;
        this.layout   = layout;
    }

    public void run() {
        int w = layout.getWidth();

        if (activity.gifPath != null) {
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // Only the image bounds are read; no pixels are decoded.
            bitmapFactoryOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(activity.gifPath,
                    bitmapFactoryOptions);

            // Height over width: a 400x300 GIF in a 1080-pixel wrapper gives 0.75 and an 810-pixel
            // preview height.
            float ar = (float) bitmapFactoryOptions.outHeight / (float) bitmapFactoryOptions.outWidth;

            int h = (int) (ar * w);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);

            if (activity.gifPreview != null) {
                activity.gifPreview.setLayoutParams(layoutParams);
                activity.gifPreview.requestLayout();
            }
        }
    }
}
