/*
 * Shows the adjusted crop rectangle's width, height, left and top in the activity's text fields. A
 * null field is skipped, and nothing happens when adjustBounds returns null.
 */
package com.velrilin.gifstudio;

import android.graphics.Rect;
import android.graphics.RectF;

class StickerSizeUpdater implements Runnable {

    final StickerActivity activity;

    StickerSizeUpdater(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RectF size = activity.adjustBounds(activity.getCropRect());
        if (size != null) {
            Rect r = new Rect();
            // roundOut floors left and top and ceils right and bottom, so left 10.4 and right 20.2
            // become 10 and 21, a width of 11.
            size.roundOut(r);
            if (activity.widthView != null) {
                activity.widthView.setText(String.valueOf(r.width()));
            }
            if (activity.heightView != null) {
                activity.heightView.setText(String.valueOf(r.height()));
            }
            if (activity.leftView != null) {
                activity.leftView.setText(String.valueOf(r.left));
            }
            if (activity.topView != null) {
                activity.topView.setText(String.valueOf(r.top));
            }
        }
    }
}
