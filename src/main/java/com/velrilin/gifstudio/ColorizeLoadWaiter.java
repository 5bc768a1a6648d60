/*
 * Polls every 50 ms until the colorize settings report loaded, then starts the GIF maker; it
 * blocks its calling thread while waiting, and an interrupt is only printed before polling
 * resumes.
 */
package com.velrilin.gifstudio;

class ColorizeLoadWaiter implements Runnable {
    final GifColorizeActivity activity;

    ColorizeLoadWaiter(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.colorizeSettings != null) {
            while (activity.colorizeSettings != null && !activity.colorizeSettings.isLoaded()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again because the field may become null during the wait, in which case the
            // maker is not started.
            if (activity.colorizeSettings != null) {
                activity.startGifMaker();
            }
        }
    }
}
