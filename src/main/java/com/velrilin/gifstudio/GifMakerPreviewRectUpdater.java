/*
 * Runnable that stores the player's current preview rectangle in activity.bounds and pushes it to
 * every child of rootLayout, resetting and redrawing each one. It does nothing while gifPlayer is
 * null.
 */
package com.velrilin.gifstudio;

class GifMakerPreviewRectUpdater implements Runnable{
    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerPreviewRectUpdater(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.gifPlayer != null) {
            activity.bounds = activity.gifPlayer.getPreviewRectF();
            int count = activity.rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                // Every child is cast to DragDropView, so rootLayout must hold only DragDropView
                // children.
                final com.velrilin.gifstudio.gui.DragDropView wrapper = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(i);
                wrapper.setGifBounds(activity.bounds);
                wrapper.reset();
                wrapper.invalidate();
            }
        }
    }
}
