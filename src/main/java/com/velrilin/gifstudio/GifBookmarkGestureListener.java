/*
 * Turns gestures on the bookmark list into actions. A leftward fling deletes the row under the
 * fling's midpoint, a rightward fling shares it, and a single tap opens the row under the finger.
 * Thresholds are activity fields: thumbHeightPx caps vertical drift, thumbWidthPx is the minimum
 * horizontal distance, and detailHeightPx is the minimum horizontal speed.
 */
package com.velrilin.gifstudio;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GifBookmarkGestureListener extends GestureDetector.SimpleOnGestureListener {

    final GifBookmarkActivity activity;

    GifBookmarkGestureListener(GifBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // With thumbHeightPx 80, a fling that drifts 100 px vertically is ignored whatever its
        // horizontal movement.
        if (Math.abs(e1.getY() - e2.getY()) > activity.thumbHeightPx)
            return false;

        if ((e1.getX() - e2.getX()) > activity.thumbWidthPx && Math.abs(velocityX) > activity.detailHeightPx) {
            // right to left swipe
            final int xPos = ((int) e2.getX() + (int) e1.getX()) / 2;
            final int yPos = ((int) e2.getY() + (int) e1.getY()) / 2;
            // The row is picked at the fling's midpoint; a start x of 300 and an end x of 100 give
            // x 200.
            int position = activity.bookmarkList.pointToPosition(xPos, yPos);
            activity.deleteBookmarkFromList(position);
        } else if ((e2.getX() - e1.getX()) > activity.thumbWidthPx && Math.abs(velocityX) > activity.detailHeightPx) {
            // left to right swipe
            final int xPos = ((int) e2.getX() + (int) e1.getX()) / 2;
            final int yPos = ((int) e2.getY() + (int) e1.getY()) / 2;
            int position = activity.bookmarkList.pointToPosition(xPos, yPos);
            activity.shareBookmark(position);
        }
        // Returns false whether or not an action ran, so the fling isn't reported as consumed.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap picks its row directly from the touch coordinates.
        int position = activity.bookmarkList.pointToPosition((int) e.getX(), (int) e.getY());
        activity.openBookmark(position);
        return false;
    }
}
