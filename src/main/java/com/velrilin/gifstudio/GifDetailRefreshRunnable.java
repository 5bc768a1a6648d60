/*
 * Task that hides the detail screen's action bar when it runs.
 */
package com.velrilin.gifstudio;

class GifDetailRefreshRunnable implements Runnable {
    final GifDetailActivity activity;

    GifDetailRefreshRunnable(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.hideActionBar();
    }
}
