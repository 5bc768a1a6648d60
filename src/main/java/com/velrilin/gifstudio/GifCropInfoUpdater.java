/*
 * Shows the current crop rectangle, mapped through mapCropRect, as width, height, left and top in
 * the crop screen's text fields; each field missing from the layout is skipped.
 */
package com.velrilin.gifstudio;

import android.graphics.Rect;
import android.graphics.RectF;

class GifCropInfoUpdater implements Runnable {
    final GifCropActivity activity;

    GifCropInfoUpdater(GifCropActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        RectF cropRect = GifCropActivity.mapCropRect(activity, activity.getCropRect());
        if (cropRect != null) {
            Rect target = new Rect();
            // roundOut rounds outward to whole pixels. For example, left 10.4 and right 50.2 give
            // 10 and 51, so the width shown is 41.
            cropRect.roundOut(target);
            if (activity.widthText != null) {
                activity.widthText.setText(String.valueOf(target.width()));
            }
            if (activity.heightText != null) {
                activity.heightText.setText(String.valueOf(target.height()));
            }
            if (activity.leftText != null) {
                activity.leftText.setText(String.valueOf(target.left));
            }
            if (activity.topText != null) {
                activity.topText.setText(String.valueOf(target.top));
            }
        }
    }
}
