/*
 * Finishes the video-to-GIF activity when run, so the close can be posted for later.
 */
package com.velrilin.gifstudio;

class VideoToGifCloseRunnableE implements Runnable {

    final VideoToGifActivity activity;

    VideoToGifCloseRunnableE(VideoToGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
