/*
 * Feeds each touch event to the shared GestureDetectorCompat and returns the detector's verdict.
 * Whether the view treats the touch as consumed therefore depends on the gesture listener's return
 * values.
 */
package com.velrilin.gifstudio;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

class GifBookmarkTouchListener implements View.OnTouchListener {

    final GifBookmarkActivity activity;
    final GestureDetectorCompat detector;

    GifBookmarkTouchListener(GifBookmarkActivity activity, GestureDetectorCompat detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

}
