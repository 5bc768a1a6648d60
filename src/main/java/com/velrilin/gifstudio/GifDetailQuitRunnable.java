/*
 * Task that quits the detail screen by calling finish on its activity.
 */
package com.velrilin.gifstudio;

class GifDetailQuitRunnable implements Runnable {
    final GifDetailActivity activity;

    GifDetailQuitRunnable(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
