/*
 * Runnable that ends the detail activity through finish when it is executed.
 */
package com.velrilin.gifstudio;

class GifDetailCloseTask implements Runnable {
    final GifDetailActivity activity;

    GifDetailCloseTask(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
