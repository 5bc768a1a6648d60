/*
 * Runnable that hides the concat activity's action bar through hideActionBar when run.
 */
package com.velrilin.gifstudio;

class ConcatResetRunnable implements Runnable {
    final GifConcatActivity activity;

    ConcatResetRunnable(GifConcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideActionBar();
    }
}
