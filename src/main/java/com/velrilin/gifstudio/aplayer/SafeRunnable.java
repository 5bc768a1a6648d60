/*
 * Checks recycling once, just before doWork. run is final, so each subclass puts its work in
 * doWork and always gets the check.
 */
package com.velrilin.gifstudio.aplayer;

/**
 * A task on a GifDrawable that does nothing once the drawable is recycled.
 */
abstract class SafeRunnable implements Runnable {
    final GifDrawable mGifDrawable;

    SafeRunnable(GifDrawable gifDrawable) {
        mGifDrawable = gifDrawable;
    }

    @Override
    public final void run() {
        if (!mGifDrawable.isRecycled()) {
            doWork();
        }
    }

    public abstract void doWork();
}
