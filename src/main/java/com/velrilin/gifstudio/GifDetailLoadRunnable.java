/*
 * Task that reapplies the detail screen's stored barVisible flag through setBarVisible.
 */
package com.velrilin.gifstudio;

class GifDetailLoadRunnable implements Runnable {

    final GifDetailActivity activity;

    GifDetailLoadRunnable(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.setBarVisible(activity.barVisible);
    }
}
