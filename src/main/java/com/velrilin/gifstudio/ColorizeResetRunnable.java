/*
 * Runnable that flips the colorize activity's bar visibility through toggleBar each time it runs.
 */
package com.velrilin.gifstudio;

class ColorizeResetRunnable implements Runnable {
    final GifColorizeActivity activity;

    ColorizeResetRunnable(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleBar();
    }
}
