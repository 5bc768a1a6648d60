/*
 * Runs doWork and then runTask, in that order, and only while the view is not recycled. run is
 * final, so no subclass can skip the check; both hooks default to doing nothing.
 */
package com.velrilin.gifstudio.aplayer;

/**
 * A task on a GifView, run on the rendering executor; it does nothing once the view's GIF is
 * recycled or failed to load. Subclasses override doWork or runTask.
 */
abstract class GifViewTask implements Runnable {
    final GifView mGifView;

    GifViewTask(GifView gifView) {
        mGifView = gifView;
    }

    @Override
    public final void run() {
        if (!mGifView.isRecycled()) {
            doWork();
            runTask();
        }
    }

    public void doWork() {
    }

    public void runTask() {
    }
}
