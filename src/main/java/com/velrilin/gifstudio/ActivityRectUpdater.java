package com.velrilin.gifstudio;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Shows the crop rectangle, mapped through mapCropRect, in four text fields. The fields are used
 * as plain labels: statusText gets the width, sizeText the height, durationText the left edge and
 * frameText the top edge.
 */
class ActivityRectUpdater implements Runnable{
    final com.velrilin.gifstudio.GifInGifActivity activity;

    ActivityRectUpdater(GifInGifActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // When mapCropRect returns null, no field is changed.
        RectF bounds = activity.mapCropRect(activity.getCropRect());
        if (bounds != null) {
            Rect normalizedBounds = new Rect();
            // roundOut takes the smallest integer Rect that encloses the float bounds. For
            // example, left 10.4 and right 20.2 become 10 and 21, giving a width of 11.
            bounds.roundOut(normalizedBounds);
            if (activity.statusText != null) {
                activity.statusText.setText(String.valueOf(normalizedBounds.width()));
            }
            if (activity.sizeText != null) {
                activity.sizeText.setText(String.valueOf(normalizedBounds.height()));
            }
            if (activity.durationText != null) {
                activity.durationText.setText(String.valueOf(normalizedBounds.left));
            }
            if (activity.frameText != null) {
                activity.frameText.setText(String.valueOf(normalizedBounds.top));
            }
        }
    }
}
