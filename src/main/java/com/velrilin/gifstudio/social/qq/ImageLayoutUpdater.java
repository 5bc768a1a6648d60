/*
 * Sizes the GIF view to the wrapper layout's width while keeping the aspect ratio of the image
 * file. ShareWithQQ posts it to the layout, so it runs later on the UI thread, once the layout has
 * a width.
 */
package com.velrilin.gifstudio.social.qq;

import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

class ImageLayoutUpdater implements Runnable {
    final ShareWithQQ activity;
    final LinearLayout layout;

    ImageLayoutUpdater(ShareWithQQ activity, LinearLayout linearLayout) {
        this.activity = activity;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        int linearLayoutWidth = layout.getWidth();
        if (activity.imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag set, decodeFile allocates no pixels and only fills outWidth and
            // outHeight.
            options.inJustDecodeBounds = true;
            // Only reads the image bounds into options
            BitmapFactory.decodeFile(activity.imagePath, options);

            int sampledSrcWidth = options.outWidth;
            int sampledSrcHeight = options.outHeight;
            // For example, a 400x300 file in a layout 1080 wide gives 300/400 = 0.75, times 1080 =
            // 810 pixels high.
            int imageHeight = (int) (((float) sampledSrcHeight / sampledSrcWidth) * linearLayoutWidth);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(linearLayoutWidth, imageHeight);

            if (activity.gifView != null) {
                activity.gifView.setLayoutParams(linearLayoutParams);
                activity.gifView.requestLayout();
            }
        }
    }
}
