/*
 * Background task that polls every 50 ms until the editor is loaded, then starts the save service;
 * if the editor becomes null, it stops without saving.
 */
package com.velrilin.gifstudio;

class GifInGifStartRunnable implements Runnable {
    final GifInGifActivity activity;

    GifInGifStartRunnable(GifInGifActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        while (activity.editor != null && !activity.editor.isLoaded()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity.editor != null) {
            activity.startSaveService();
        }
    }
}
