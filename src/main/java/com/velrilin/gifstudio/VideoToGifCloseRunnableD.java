/*
 * Finishes the video-to-GIF activity when run, so the close can be posted for later.
 */
package com.velrilin.gifstudio;

class VideoToGifCloseRunnableD implements Runnable {

    final VideoToGifActivity activity;

    VideoToGifCloseRunnableD(VideoToGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
