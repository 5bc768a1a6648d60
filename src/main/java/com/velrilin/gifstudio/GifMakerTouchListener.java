/*
 * Touch handler for the GIF maker's overlay layer that routes pointers to the DragDropView
 * children of rootLayout. A down makes the first text overlay under the pointer current in
 * imageOps and may open the text editor; a down on empty space clears the selection. An up
 * releases the wrapper holding that pointer, which for the colour picker also samples a colour. A
 * quick tap on the background posts a delayed action-bar toggle. Moves drag whichever wrapper
 * holds each pointer. The activity's startTime and pauseTime carry timing between events, with -1
 * meaning unset.
 */
package com.velrilin.gifstudio;

import android.view.MotionEvent;
import android.view.View;

class GifMakerTouchListener implements View.OnTouchListener{

    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerTouchListener(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerIndex;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer index is decoded from the action bits; for a plain ACTION_DOWN it is
                // 0.
                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (pointerIndex < event.getPointerCount()) {
                    int pointerId = event.getPointerId(pointerIndex);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    boolean touchConsumed = false;
                    // All children are visited even after a hit, so that the rest can be
                    // deactivated and redrawn.
                    final int count = activity.rootLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final com.velrilin.gifstudio.gui.DragDropView wrapper = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(i);
                        if (!touchConsumed && wrapper.containsPoint(x, y)) {
                            if (wrapper.matchesWrapperType("DDTextView")) {
                                wrapper.onTouchDown(pointerId, x, y);
                                // Every layer with a matching tag sets the current index, so if
                                // tags repeat, the last such layer wins.
                                for (int t = 0; t < activity.imageOps.getTextCount(); t++) {
                                    if (activity.imageOps.getText(t).getTag() == wrapper.getWrapperId()) {
                                        activity.imageOps.setCurrentIndex(t);
                                    }
                                }
                                wrapper.setActive(true);
                                touchConsumed = true;
                                // startTime is set when a non-picker wrapper is released. A
                                // release at 1000 followed by this down at 1150 gives a delta of
                                // 150, which is within 200, so both timers are cleared, listeners
                                // are notified and the editor opens for this wrapper's text.
                                if (activity.startTime != -1) {
                                    long delta = System.currentTimeMillis() - activity.startTime;
                                    if (delta <= 200) {
                                        activity.startTime = -1L;
                                        activity.pauseTime = -1L;
                                        activity.notifyChanged();
                                        activity.editText(wrapper.getWrapperId());
                                    }
                                }
                            } else if (wrapper.matchesWrapperType("DDColorPickerView") &&
                                    activity.getTextTag() == R.id.editorOpacity) {
                                // The picker takes the touch only while the transparency colour tool is
                                // current. break skips invalidate for it and for later wrappers,
                                // and touchConsumed stays false, so the block below still clears
                                // the selection.
                                wrapper.onTouchDown(pointerId, x, y);
                                wrapper.setActive(true);
                                break;
                            }
                        } else if (!wrapper.matchesWrapperType("DDColorPickerView")) {
                            wrapper.setActive(false);
                        }
                        wrapper.invalidate();
                    }
                    // No text overlay took the touch, so the current text is cleared and the down
                    // time is kept for the background-tap check on release.
                    if (!touchConsumed) {
                        activity.imageOps.setCurrentIndex(-1);
                        activity.pauseTime = System.currentTimeMillis();
                        activity.startTime = -1L;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index is decoded the same way as for a down.
                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (pointerIndex < event.getPointerCount()) {
                    int pointerId = event.getPointerId(pointerIndex);
                    int count = activity.rootLayout.getChildCount();
                    boolean released = false;
                    for (int i = 0; i < count; i++) {
                        com.velrilin.gifstudio.gui.DragDropView dragDropView = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(i);
                        // Only the wrapper whose stored pointer id matches is released, by passing
                        // it pointer id -1 and a zero position.
                        if (dragDropView.getPointerId() == pointerId) {
                            dragDropView.onTouchDown(-1, 0, 0);
                            if (dragDropView.matchesWrapperType("DDColorPickerView")) {
                                activity.overlayView.updatePoint();
                                // Samples frame selectedIndex at the overlay point, in rootLayout
                                // coordinates, and shows that color in the transparency colour panel.
                                int color = activity.imageOps.sampleColorAt(activity.selectedIndex, activity.rootLayout.getWidth(), activity.rootLayout.getHeight(),
                                        activity.overlayView.getPointX(), activity.overlayView.getPointY());
                                activity.overlayView.setColor(color);
                                activity.getPanel(R.id.editorOpacity).onItemSelected(color);
                                activity.pauseTime = -1L;
                            } else {
                                // The release time feeds the within-200-ms check that ACTION_DOWN
                                // uses to open the text editor.
                                activity.startTime = System.currentTimeMillis();
                                activity.pauseTime = -1L;
                            }
                            released = true;
                            break;
                        }
                    }
                    // No wrapper held this pointer: a quick tap on the background
                    if (!released && activity.pauseTime != -1) {
                        // For example, a down at 5000 and an up at 5150 give 150, which is within
                        // 200, so the toggle is posted; a drag in between would have reset
                        // pauseTime to -1.
                        long delta = System.currentTimeMillis() - activity.pauseTime;
                        if (delta <= 200) {
                            activity.pauseTime = -1L;
                            // The toggle runs 400 ms later on uiHandler, and the task also clears
                            // startTime.
                            activity.uiHandler.postDelayed(new com.velrilin.gifstudio.GifMakerTouchResetTask(this), 400L);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each pointer in the move event is matched by id against every child; if several
                // children match, the last one wins.
                for (int index = 0; index < event.getPointerCount(); index++) {
                    if (index < event.getPointerCount()) {
                        int pointerId = event.getPointerId(index);
                        com.velrilin.gifstudio.gui.DragDropView dragDropView = null;
                        int count = activity.rootLayout.getChildCount();
                        for (int j = 0; j < count; j++) {
                            com.velrilin.gifstudio.gui.DragDropView view = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(j);
                            if (view.getPointerId() == pointerId) {
                                dragDropView = view;
                            }
                        }
                        if (dragDropView != null) {
                            float x = event.getX(index);
                            float y = event.getY(index);
                            // A move is applied only once isDragStart accepts the position, and an
                            // applied drag cancels any pending background-tap check.
                            if (dragDropView.isDragStart(x, y)) {
                                dragDropView.onDrag(x, y);
                                activity.pauseTime = -1L;
                            }
                        }
                    }
                }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
        // coming to this listener.
        return true;
    }
}
