/*
 * Interprets gestures on the GIF preview. A confirmed single tap asks the host to refresh and a
 * double tap restarts playback. Vertical drags first reveal the speed bar and then send
 * speed-change broadcasts.
 */
package com.velrilin.gifstudio.gui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GifPreviewFragment fragment;
    PreviewGestureListener(GifPreviewFragment research){
        this.fragment=research;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
            if (fragment.listener != null) {
                fragment.listener.refresh();
            }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        fragment.restartGif();
        return true;
    }

    @Override
    public boolean onDown(MotionEvent evnt) {
        // Returning true on down lets the detector go on to report taps and scrolls for this
        // gesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Handles a downward drag. While the bar is hidden, a drag of 50 px or more from the touch
        // start shows it and resets the total.
        if (e1.getY() < e2.getY()) {
            if (!fragment.controlsVisible) {
                if (e2.getY() - e1.getY() >= 50) {
                    fragment.showSpeedBar();
                    fragment.scrollDelta = 0f;
                }
            } else if (!(fragment.scrollDelta >= 2.0f || fragment.scrollDelta <= -2.0f)) {
                fragment.scrollDelta = (float) (fragment.scrollDelta + 0.5 * distanceY);
            } else {
                if (fragment.speedBar != null) {
                    // The broadcast goes out locally, and only while the speed bar view exists.
                    Intent intent = new Intent("com.velrilin.gifstudio.SPEED_CHANGED_ACTION").putExtra("extra_progress", (int) fragment.scrollDelta);
                    LocalBroadcastManager.getInstance(fragment.getActivity().getApplicationContext()).sendBroadcast(intent);
                }
                fragment.scrollDelta = 0f;
            }
        }

        // An upward drag follows the same rules and shares the same total.
        if (e1.getY() > e2.getY()) {
            if (!fragment.controlsVisible) {
                if (e1.getY() - e2.getY() >= 50) {
                    fragment.showSpeedBar();
                    fragment.scrollDelta = 0f;
                }
            } else if (!(fragment.scrollDelta >= 2.0f || fragment.scrollDelta <= -2.0f)) {
                fragment.scrollDelta = (float) (fragment.scrollDelta + 0.5 * distanceY);
            } else {
                if (fragment.speedBar != null) {
                    Intent intent = new Intent("com.velrilin.gifstudio.SPEED_CHANGED_ACTION").putExtra("extra_progress", (int) fragment.scrollDelta);
                    LocalBroadcastManager.getInstance(fragment.getActivity().getApplicationContext()).sendBroadcast(intent);
                }
                fragment.scrollDelta = 0f;
            }
        }
        return true;
    }
}
