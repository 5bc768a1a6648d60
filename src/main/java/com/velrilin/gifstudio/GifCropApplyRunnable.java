/*
 * Deferred task that moves the crop screen to the step held in its pendingStep field.
 */
package com.velrilin.gifstudio;

class GifCropApplyRunnable implements Runnable {
    final GifCropActivity activity;

    GifCropApplyRunnable(GifCropActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.setStep(activity.pendingStep);
    }
}
