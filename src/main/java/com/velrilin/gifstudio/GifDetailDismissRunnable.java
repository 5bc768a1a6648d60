/*
 * Deferred action that dismisses the detail screen by finishing its activity.
 */
package com.velrilin.gifstudio;

class GifDetailDismissRunnable implements Runnable {
    final GifDetailActivity activity;

    GifDetailDismissRunnable(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
