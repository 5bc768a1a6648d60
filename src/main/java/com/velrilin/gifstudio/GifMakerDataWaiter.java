/*
 * Runnable that blocks its thread, checking every 50 ms, until imageOps is loaded, and then calls
 * startCreation.
 */
package com.velrilin.gifstudio;

class GifMakerDataWaiter implements Runnable {

    final GifMakerActivity activity;

    GifMakerDataWaiter(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageOps == null) {
            return;
        }
        // imageOps is re-read on each pass, so the wait also ends if it becomes null; an interrupt
        // is logged and ignored.
        while (activity.imageOps != null && !activity.imageOps.isLoaded()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity.imageOps != null) {
            activity.startCreation();
        }
    }
}
