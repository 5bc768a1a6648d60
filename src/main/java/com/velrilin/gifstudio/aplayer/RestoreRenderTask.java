/*
 * Calls restoreRemainder on the native handle, then runs the render task directly on the same
 * thread, so a frame is rendered immediately.
 */
package com.velrilin.gifstudio.aplayer;

/**
 * Restores the saved remainder and renders.
 */
class RestoreRenderTask extends SafeRunnable {
    final GifDrawable drawable;

    RestoreRenderTask(GifDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    @Override
    public void doWork() {
        drawable.mNativeInfoHandle.restoreRemainder();
        drawable.mRenderTask.run();
    }
}
