/*
 * Drives GIF playback on the drawable's executor. Each run renders one frame into the shared
 * buffer and records the frame index. It posts listener notification when the native result flags
 * it, reschedules itself after the frame's duration and posts an invalidate to the drawable.
 */
package com.velrilin.gifstudio.aplayer;

import java.util.concurrent.TimeUnit;

/**
 * Renders the next frame and schedules the following one.
 */
class RenderFrameTask extends SafeRunnable {
    final GifDrawable drawable;

    RenderFrameTask(GifDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    @Override
    public void doWork() {
        // Stopping or hiding the drawable ends the chain, since nothing is rescheduled from here.
        if (!drawable.mIsRunning || !drawable.isVisible()) {
            return;
        }

        long renderResult = drawable.mNativeInfoHandle.renderFrame(drawable.mBuffer);
        int currentFrameIndex = drawable.mNativeInfoHandle.getCurrentFrameIndex();
        // An index at or beyond imageCount is not stored.
        if (currentFrameIndex < drawable.mNativeInfoHandle.imageCount && drawable.mFrameNo != currentFrameIndex) {
            drawable.mFrameNo = currentFrameIndex;
        }
        // Bit shift to get rid of the last flag from rendering result.
        int frameDuration = (int) (renderResult >> 1);
        // If LSB is 1, the listeners are notified.
        boolean shouldRestartLoop = ((int) (renderResult & 1)) == 1;

        // Example: a result of 201 gives a 100 ms duration with the low bit set, so listeners are
        // notified.
        if (shouldRestartLoop && !drawable.mListeners.isEmpty()) {
            drawable.scheduleSelf(drawable.mNotifyListenersTask, 0L);
        }

        if (frameDuration >= 0) {
            if (drawable.isVisible() && drawable.mIsRunning) {
                drawable.mExecutor.schedule(this, frameDuration, TimeUnit.MILLISECONDS);
            }
            // Removing any pending invalidate before posting keeps at most one queued.
            drawable.unscheduleSelf(drawable.mInvalidateTask);
            drawable.scheduleSelf(drawable.mInvalidateTask, 0L);
        } else {
            // A negative duration polls again every 20 ms until the last frame is reached, then
            // marks playback stopped.
            if (drawable.mFrameNo < drawable.mNativeInfoHandle.imageCount - 1) {
                drawable.mExecutor.schedule(this, 20, TimeUnit.MILLISECONDS);
            } else {
                drawable.mIsRunning = false;
            }

            drawable.unscheduleSelf(drawable.mInvalidateTask);
            drawable.scheduleSelf(drawable.mInvalidateTask, 0L);
        }
    }
}
