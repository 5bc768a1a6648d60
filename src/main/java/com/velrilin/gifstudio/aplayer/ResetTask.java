/*
 * Marks the drawable as running again and calls reset on its native handle.
 */
package com.velrilin.gifstudio.aplayer;

/**
 * Resets the animation.
 */
class ResetTask extends SafeRunnable {
    final GifDrawable drawable;

    ResetTask(GifDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    @Override
    public void doWork() {
        drawable.mIsRunning = true;
        drawable.mNativeInfoHandle.reset();
    }
}
