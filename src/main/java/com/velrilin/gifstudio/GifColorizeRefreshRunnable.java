/*
 * Wraps activity.refreshColorView() as a Runnable, so the refresh runs wherever and whenever this
 * is posted.
 */
package com.velrilin.gifstudio;

class GifColorizeRefreshRunnable implements Runnable {

    final GifColorizeActivity activity;

    GifColorizeRefreshRunnable(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshColorView();
    }

}
