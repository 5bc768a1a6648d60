/*
 * Runnable that brings rootLayout's text overlays in line with imageOps' text layers. For each
 * layer it looks for a DDTextView wrapper with the same tag. The wrapper for the current text is
 * made active and has its bounds updated, other matches are made inactive, and each match is
 * redrawn. A layer with no matching wrapper gets a new overlay through addOverlayAt.
 */
package com.velrilin.gifstudio;

class GifMakerTextViewSync implements Runnable{

    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerTextViewSync(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageOps == null || activity.rootLayout == null) {
            return;
        }
        int totalTexts = activity.imageOps.getTextCount();
        if (totalTexts > 0) {
            final com.velrilin.gifstudio.data.TextLayer current = activity.imageOps.getText(activity.imageOps.getCurrentIndex());
            // With no current text the tag is -1, so only a wrapper tagged -1 could become active.
            final int currentTag = current != null ? current.getTag() : -1;
            int wrapperCount = activity.rootLayout.getChildCount();
            for (int i = 0; i < totalTexts; i++) {
                com.velrilin.gifstudio.data.TextLayer dataLayer = activity.imageOps.getText(i);
                // The count is read again for each layer, so the search sees rootLayout as it
                // stands after any addOverlayAt from an earlier layer.
                int count = activity.rootLayout.getChildCount();
                boolean resetView = true;
                for (int j = 0; j < count; j++) {
                    final com.velrilin.gifstudio.gui.DragDropView wrapper = (com.velrilin.gifstudio.gui.DragDropView) activity.rootLayout.getChildAt(j);
                    if (wrapper.matchesWrapperType("DDTextView")) {
                        int tag = wrapper.getWrapperId();
                        if (tag == dataLayer.getTag()) {
                            if (tag == currentTag) {
                                wrapper.setActive(true);
                                wrapper.updateBounds();
                            } else {
                                wrapper.setActive(false);
                            }
                            wrapper.invalidate();
                            resetView = false;
                            break;
                        }
                    }
                }
                if (resetView) {
                    // Layer positions are offsets from the view centre: posX 10 in a 400-wide view
                    // places the overlay at x 210.
                    activity.addOverlayAt(dataLayer,
                            activity.viewWidth/2 + dataLayer.getPosX(), activity.viewHeight/2 + dataLayer.getPosY());
                }
            }
        }
    }
}
