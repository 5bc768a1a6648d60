/*
 * Refreshes the editor, copies the crop options into the crop view, then syncs the seek bar and
 * reports the editor's source type through onStepChanged. Crop settings are applied only when both
 * the options and the crop view exist.
 */
package com.velrilin.gifstudio;

class GifInGifRefreshRunnable implements Runnable {
    final GifInGifActivity activity;

    GifInGifRefreshRunnable(GifInGifActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.editor.refreshAll();
        if (activity.cropOptions != null) {
            if (activity.cropView != null) {
                int width = activity.cropOptions.getWidth();
                int height = activity.cropOptions.getHeight();
                activity.offsetX = activity.cropOptions.getOffsetX();
                activity.offsetY = activity.cropOptions.getOffsetY();
                // Each setting applies only when both of its values are above zero. Width and
                // height are applied last, so they replace a size set from the offsets.
                if (activity.offsetX > 0 && activity.offsetY > 0) {
                    activity.cropView.setPreferredSize(activity.offsetX, activity.offsetY);
                }
                float xscaling = activity.cropOptions.getScaleX();
                float yscaling = activity.cropOptions.getScaleY();
                if (xscaling > 0.0f && yscaling > 0.0f) {
                    activity.cropView.setAspectRatio(xscaling, yscaling);
                }
                if (width > 0 && height > 0) {
                    activity.cropView.setPreferredSize(width, height);
                }
            }
        }
        activity.syncSeekBar();
        activity.onStepChanged(activity.editor.getSourceType());
    }
}
