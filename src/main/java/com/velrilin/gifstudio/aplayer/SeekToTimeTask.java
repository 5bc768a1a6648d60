/*
 * Seeks the native handle by time with seekToTime filling the shared buffer, then posts an
 * invalidate to redraw.
 */
package com.velrilin.gifstudio.aplayer;

class SeekToTimeTask extends SafeRunnable {
    final GifDrawable drawable;
    final int time;

    SeekToTimeTask(GifDrawable drawable, int time) {
        super(drawable);
        this.drawable = drawable;
        this.time = time;
    }

    @Override
    public void doWork() {
        drawable.mNativeInfoHandle.seekToTime(time, drawable.mBuffer);
        drawable.scheduleSelf(drawable.mInvalidateTask, 0L);
    }
}
