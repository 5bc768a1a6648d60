/*
 * Runnable that reapplies the colorize activity's stored bar visibility by passing its barVisible
 * flag back into setActionBarShown.
 */
package com.velrilin.gifstudio;

class ColorizeFrameRunnable implements Runnable {
    final GifColorizeActivity activity;

    ColorizeFrameRunnable(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setActionBarShown(activity.barVisible);
    }
}
