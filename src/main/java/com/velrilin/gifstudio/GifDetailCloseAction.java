/*
 * Task that closes the detail screen by calling finish when it runs.
 */
package com.velrilin.gifstudio;

class GifDetailCloseAction implements Runnable {
    final GifDetailActivity activity;

    GifDetailCloseAction(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
