/*
 * Deferred task that calls refreshState on the crop screen.
 */
package com.velrilin.gifstudio;

class GifCropStateRunnable implements Runnable {

    final GifCropActivity activity;

    GifCropStateRunnable(GifCropActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.refreshState();
    }
}
