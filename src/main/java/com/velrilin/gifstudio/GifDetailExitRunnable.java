/*
 * Task that exits the detail screen; running it calls finish on the activity.
 */
package com.velrilin.gifstudio;

class GifDetailExitRunnable implements Runnable {
    final GifDetailActivity activity;

    GifDetailExitRunnable(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
