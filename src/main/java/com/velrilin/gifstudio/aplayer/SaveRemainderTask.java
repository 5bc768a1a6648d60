package com.velrilin.gifstudio.aplayer;

/**
 * Saves the remainder of the current frame.
 */
class SaveRemainderTask extends SafeRunnable {
    final GifDrawable drawable;

    SaveRemainderTask(GifDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    @Override
    public void doWork() {
        // RestoreRenderTask restores this remainder before rendering again.
        drawable.mNativeInfoHandle.saveRemainder();
    }
}
