/*
 * Runnable that calls hideActionBar on the GIF maker activity when it runs.
 */
package com.velrilin.gifstudio;

class GifMakerStateUpdater implements Runnable{
    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerStateUpdater(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideActionBar();
    }
}
