/*
 * Clears GifStudio's updating flag while holding the studio's monitor, so code that synchronizes
 * on the same object sees the change.
 */
package com.velrilin.gifstudio;

/**
 * GifStudio's background work, started once per instance from initDrawer. It releases the guard
 * that startBackgroundWork sets, so a later start may run it again.
 */
class UpdateRunnable implements Runnable {

    final GifStudio studio;

    UpdateRunnable(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void run() {
        synchronized (studio) {
            studio.updating = false;
        }
    }
}
