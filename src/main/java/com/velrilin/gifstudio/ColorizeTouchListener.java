/*
 * Turns touches on the colorize canvas into marker drags, color picks and bar toggles, keeping all
 * gesture state in fields of the activity. A down press begins a MOVE gesture and records the
 * point, each move shifts the marker by the step since the previous event, and release samples the
 * color under the marker and shows it on the marker and header. A press released within 200 ms
 * also toggles the bar.
 */
package com.velrilin.gifstudio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class ColorizeTouchListener implements View.OnTouchListener {

    final GifColorizeActivity activity;

    ColorizeTouchListener(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final float eventX = motionEvent.getX();
        final float eventY = motionEvent.getY();
        final float[] eventXY = new float[]{eventX, eventY};
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down while a gesture is already in MOVE keeps the existing anchor point.
                if (activity.gestureMode == TouchMode.NONE) {
                    if (activity.colorizeView != null) {
                        // Pointer 0 is registered on the marker only when the press lands inside
                        // it, but the view is redrawn either way.
                        if (activity.colorizeView.containsPoint(eventX, eventY)) {
                            activity.colorizeView.onTouchDown(0, eventX, eventY);
                            activity.colorizeView.setActive(true);
                        }
                        activity.colorizeView.invalidate();
                    }
                    activity.dragX = eventX;
                    activity.dragY = eventY;
                    activity.gestureMode = TouchMode.MOVE;
                }
                // Stamped for tap detection on release, even when no new gesture was started.
                activity.startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (activity.gestureMode == TouchMode.MOVE) {
                    if (activity.colorizeView != null) {
                        // Index -1 with a zero point is passed as the release counterpart of the
                        // pointer-0 down call.
                        activity.colorizeView.onTouchDown(-1, 0, 0);
                        // Until the settings finish loading no color can be sampled, so the user
                        // is told to wait and the marker keeps its color.
                        if (!activity.colorizeSettings.isLoaded()) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.please_wait),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            activity.colorizeView.updatePoint();
                            // The sample uses the selected color, the container's current width
                            // and height, and the marker point refreshed just above.
                            int newColor = activity.colorizeSettings.sampleColorAt(activity.selectedColor,
                                    activity.canvasContainer.getWidth(), activity.canvasContainer.getHeight(),
                                    activity.colorizeView.getPointX(), activity.colorizeView.getPointY());
                            activity.colorizeView.setColor(newColor);
                            activity.setHeaderColor(newColor);
                        }
                    }
                    activity.isDragging = false;
                    activity.dragX = eventX;
                    activity.dragY = eventY;
                    activity.gestureMode = TouchMode.NONE;
                }
                // A release at most 200 ms after the last down counts as a tap; e.g. down at 1000
                // and up at 1150 gives 150 and toggles the bar. Resetting to -1 stops a later
                // release from toggling again.
                if (activity.startTime != -1 && System.currentTimeMillis() - activity.startTime <= 200) {
                    activity.startTime = -1;
                    activity.toggleBar();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activity.gestureMode == TouchMode.MOVE) {
                    // Deltas are taken from the previous event, not the gesture start, because
                    // dragX and dragY are updated after every move.
                    float dx = eventX - activity.dragX;
                    float dy = eventY - activity.dragY;
                    if (activity.colorizeView != null) {
                        activity.colorizeView.tryMove(dx, dy);
                    }
                    activity.dragX = eventX;
                    activity.dragY = eventY;
                }
                break;
        }
        // Consuming every event keeps the listener receiving the rest of each gesture.
        return true;
    }
}
