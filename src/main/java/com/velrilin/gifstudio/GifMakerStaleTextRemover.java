/*
 * Runnable that removes each text overlay from rootLayout whose id imageOps no longer reports
 * through hasTextId. Children of other wrapper types are left alone.
 */
package com.velrilin.gifstudio;

class GifMakerStaleTextRemover implements Runnable{
    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerStaleTextRemover(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is removed without imageOps or rootLayout, or when imageOps reports a negative
        // text count.
        if (activity.imageOps == null || activity.rootLayout == null ||
                activity.imageOps.getTextCount() < 0) {
            return;
        }
        int count = activity.rootLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final com.velrilin.gifstudio.gui.DragDropView wrapper = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(i);
            if (wrapper != null && wrapper.matchesWrapperType("DDTextView")) {
                if (!activity.imageOps.hasTextId(wrapper.getWrapperId())) {
                    activity.rootLayout.removeView(wrapper);
                    activity.rootLayout.invalidate();
                    // After a removal, the child count is read again and i steps back, so the
                    // child that moved into slot i is checked rather than skipped.
                    count = activity.rootLayout.getChildCount();
                    i--;
                }
            }
        }
    }
}
