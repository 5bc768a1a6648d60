/*
 * Playback runs through the reusable task fields: the constructor queues mRenderTask, while start,
 * stop and reset queue their own tasks on the same executor. draw only scales the current mBuffer
 * into the bounds. Because mRenderTask is a single instance, mExecutor.remove can cancel a pending
 * render before a new one is queued. mIsRunning is volatile, so a write on one thread is seen by
 * tasks on executor threads.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.velrilin.gifstudio.gui.ActionCallback;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A Drawable that plays a GIF: RenderFrameTask composes each frame into mBuffer on the shared
 * rendering executor and schedules the next one after the frame's duration; draw() shows
 * mBuffer. Playing starts at once and stops when the loop count is spent.
 */
public class GifDrawable extends Drawable implements Animatable {
    final ScheduledThreadPoolExecutor mExecutor;
    final GifInfoHandle mNativeInfoHandle;
    final Bitmap mBuffer;
    /**
     * Starts true because the constructor queues the first render, and start() returns early while
     * it is true.
     */
    volatile boolean mIsRunning = true;
    int mFrameNo = 0;
    /**
     * A concurrent queue, so listeners can be added or removed while another thread walks it.
     */
    final Collection<ActionCallback> mListeners = new ConcurrentLinkedQueue<ActionCallback>();
    final Runnable mRenderTask = new RenderFrameTask(this);
    final Runnable mInvalidateTask = new InvalidateTask(this);
    final Runnable mNotifyListenersTask = new NotifyListenersTask(this);
    /**
     * Filtering smooths the bitmap when the bounds differ from the GIF size.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Rect mSrcRect;

    public GifDrawable(String filePath) throws IOException {
        this(GifInfoHandle.openFile(filePath, false));
    }

    GifDrawable(GifInfoHandle handle) {
        mNativeInfoHandle = handle;
        // One bitmap of the logical screen size, reused for every frame; a 200 by 100 GIF takes
        // 80,000 bytes.
        mBuffer = Bitmap.createBitmap(handle.width, handle.height, Bitmap.Config.ARGB_8888);
        mSrcRect = new Rect(0, 0, handle.width, handle.height);
        mExecutor = GifRenderingExecutor.getInstance();
        // Rendering begins during construction, before any caller sets bounds or a callback.
        mExecutor.execute(mRenderTask);
    }

    @Override
    public void draw(Canvas canvas) {
        // After recycle, draw does nothing instead of touching a recycled bitmap.
        if (!mBuffer.isRecycled()) {
            canvas.drawBitmap(mBuffer, mSrcRect, getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always TRANSLUCENT, since GIF frames may hold transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mNativeInfoHandle.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return mNativeInfoHandle.height;
    }

    /**
     * Rendering pauses while the drawable is hidden and goes on when it shows again.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (changed && visible && mIsRunning && !isRecycled()) {
            // The pending render is removed before another is queued, so showing the drawable
            // again does not leave two renders scheduled.
            mExecutor.remove(mRenderTask);
            mExecutor.execute(mRenderTask);
        }
        return changed;
    }

    @Override
    public void start() {
        if (mIsRunning || isRecycled()) {
            return;
        }
        mIsRunning = true;
        // A new RestoreRenderTask is made each time, unlike the reused mRenderTask.
        mExecutor.execute(new RestoreRenderTask(this));
    }

    @Override
    public void stop() {
        mIsRunning = false;
        // Drops an invalidate still pending through the drawable's callback.
        unscheduleSelf(mInvalidateTask);
        mExecutor.remove(mRenderTask);
        mExecutor.execute(new SaveRemainderTask(this));
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Plays again from the first frame, with the loops counted anew.
     */
    public void reset() {
        mExecutor.remove(mRenderTask);
        // ResetTask is queued ahead of mRenderTask, so when the executor runs them in order the
        // next render starts from frame 0.
        mExecutor.execute(new ResetTask(this));
        mExecutor.execute(mRenderTask);
    }

    /**
     * 2.0 plays twice as fast, 0.5 half as fast.
     */
    public void setSpeed(float factor) {
        mNativeInfoHandle.setSpeedFactor(factor);
    }

    /**
     * Length of one loop in milliseconds.
     */
    public long getDuration() {
        return mNativeInfoHandle.getDuration();
    }

    public int getNumberOfFrames() {
        return mNativeInfoHandle.imageCount;
    }

    /**
     * The NETSCAPE2.0 loop count, 0 meaning forever; 1 when the GIF has none.
     */
    public int getLoopCount() {
        return mNativeInfoHandle.getLoopCount();
    }

    public void recycle() {
        mIsRunning = false;
        // mIsRunning falls and the pending render is removed before the handle and buffer are
        // freed; draw and setVisible check for recycling afterwards.
        mExecutor.remove(mRenderTask);
        mNativeInfoHandle.recycle();
        mBuffer.recycle();
    }

    public boolean isRecycled() {
        return mNativeInfoHandle.isRecycled();
    }
}
