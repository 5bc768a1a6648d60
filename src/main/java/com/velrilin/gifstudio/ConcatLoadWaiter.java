/*
 * Polls every 50 ms until the shared image state reports loaded, then starts concatenation; it
 * blocks its calling thread, and interrupts are only printed.
 */
package com.velrilin.gifstudio;

class ConcatLoadWaiter implements Runnable {
    final GifConcatActivity activity;

    ConcatLoadWaiter(GifConcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageOpsState != null) {
            while (activity.imageOpsState != null && !activity.imageOpsState.isLoaded()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again because the state may become null during the wait, which skips the
            // start.
            if (activity.imageOpsState != null) {
                activity.startConcat();
            }
        }
    }
}
