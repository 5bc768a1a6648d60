/*
 * Applies activity.pendingMode when run, reading the field then rather than when posted.
 */
package com.velrilin.gifstudio;

class StickerRefreshRunnable implements Runnable {

    final StickerActivity activity;

    StickerRefreshRunnable(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applyMode(activity.pendingMode);
    }

}
