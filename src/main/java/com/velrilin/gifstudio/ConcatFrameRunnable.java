/*
 * Runnable that reapplies the concat activity's stored isBarShown flag through setBarVisible when
 * run.
 */
package com.velrilin.gifstudio;

class ConcatFrameRunnable implements Runnable {
    final GifConcatActivity activity;

    ConcatFrameRunnable(GifConcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBarVisible(activity.isBarShown);
    }
}
