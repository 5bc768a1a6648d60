/*
 * Runnable that GifMakerTouchListener posts after a quick background tap; it clears the activity's
 * startTime and toggles the action bar.
 */
package com.velrilin.gifstudio;

class GifMakerTouchResetTask implements Runnable{
    final com.velrilin.gifstudio.GifMakerTouchListener touchListener;

    GifMakerTouchResetTask(GifMakerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        touchListener.activity.startTime = -1L;
        touchListener.activity.toggleActionBar();
    }

}
