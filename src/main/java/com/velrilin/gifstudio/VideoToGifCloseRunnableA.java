/*
 * Finishes the video-to-GIF activity when run, so the close can be posted for later.
 */
package com.velrilin.gifstudio;

class VideoToGifCloseRunnableA implements Runnable {

    final VideoToGifActivity activity;

    VideoToGifCloseRunnableA(VideoToGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
