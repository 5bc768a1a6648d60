/*
 * Runnable wrapper that calls the sticker activity's reloadPreview when executed.
 */
package com.velrilin.gifstudio;

class StickerUpdateRunnable implements Runnable {

    final StickerActivity activity;

    StickerUpdateRunnable(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadPreview();
    }
}
