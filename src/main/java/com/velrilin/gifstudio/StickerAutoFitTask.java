/*
 * Blocks in 50 ms sleeps until the sticker's GIF has loaded, so it must not run on the main
 * thread. It then fits the crop rectangle automatically and refreshes the preview. The rectangle
 * comes from the crop view's inner and outer rects plus the bounds of the background layer: photo
 * bounds when the GIF is foreground, GIF bounds otherwise.
 */
package com.velrilin.gifstudio;

import android.graphics.RectF;

import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.data.TransitionMode;

class StickerAutoFitTask implements Runnable {

    final StickerActivity activity;

    StickerAutoFitTask(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loop also stops if gifMain becomes null; an interrupt only prints a trace and
        // polling continues.
        while(activity.gifMain != null && !activity.gifMain.isLoaded()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (activity.gifMain != null) {
            RectF cropRect = RotationUtils.computeRect(activity.cropView.getInnerRectF(), activity.cropView.getOuterRectF(),
                    activity.gifMain.isGifForeground() ? activity.cropView.getOrgPhotoBounds() : activity.cropView.getOrgGifBounds());
            activity.gifMain.setPointRect(cropRect);
            activity.gifMain.setTransitionMode(TransitionMode.Auto);
            activity.refreshPreview();
        }
    }
}
