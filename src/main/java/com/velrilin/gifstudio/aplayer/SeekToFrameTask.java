/*
 * Seeks the native handle to frameIndex, rendering into the shared buffer, then posts an
 * invalidate so the drawable shows that frame.
 */
package com.velrilin.gifstudio.aplayer;

class SeekToFrameTask extends SafeRunnable {
    final GifDrawable drawable;
    final int frameIndex;

    SeekToFrameTask(GifDrawable drawable, int frameIndex) {
        super(drawable);
        this.drawable = drawable;
        this.frameIndex = frameIndex;
    }

    @Override
    public void doWork() {
        drawable.mNativeInfoHandle.seekToFrame(frameIndex, drawable.mBuffer);
        drawable.scheduleSelf(drawable.mInvalidateTask, 0L);
    }
}
