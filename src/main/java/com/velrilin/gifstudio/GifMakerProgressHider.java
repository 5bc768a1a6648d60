/*
 * Runnable that reapplies the activity's current barVisible flag through setControlsVisible when
 * it runs.
 */
package com.velrilin.gifstudio;

class GifMakerProgressHider implements Runnable{
    final com.velrilin.gifstudio.GifMakerActivity activity;

    GifMakerProgressHider(GifMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setControlsVisible(activity.barVisible);
    }
}
