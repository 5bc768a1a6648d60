/*
 * Android view that loads a GIF from a raw resource or a file URI into a GifInfoHandle and draws
 * the current frame bitmap into a destination rectangle sized from the attached GifSource. Frame
 * updates and state save/restore run on a static executor shared by all views. Invalidation is
 * posted to the view's Handler through scheduleSelf and removed through unscheduleSelf. onDraw
 * rotates the canvas by the source's rotation, applies the foreground alpha, and center-crops the
 * frame when aspect ratios differ. Size changes from setPreferredSize or the canvas re-center the
 * rectangle, and nothing is drawn until setGifMain supplies a source.
 */
package com.velrilin.gifstudio.aplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.PreviewDrawable;

import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GifView extends View implements Animatable, PreviewDrawable {

    /**
     * Static and assigned only by the resource and URI constructors, so start, stop and
     * resetHandle need such a view to have been built first.
     */
    static ScheduledThreadPoolExecutor executor;
    /**
     * Static, so the last canvas size seen by any GifView is shared by all of them in
     * updateFrameRect.
     */
    protected static RectF frameRect = null;
    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    final Runnable frameUpdater = new GifFrameTask(this);
    /**
     * CenterDestRectTask reads this: when true, an existing destRect is kept instead of
     * re-centered.
     */
    volatile boolean dragable = false;
    /**
     * Is rendering or waiting for next rendering, false after stop() called
     */
    volatile boolean running = true;
    GifInfoHandle gifInfo;
    final Runnable scheduleTask = new GifInvalidateTask(this);
    /**
     * ARGB_8888 at the GIF's own size; stays null if loading failed or a dimension is not
     * positive, and onDraw then draws nothing.
     */
    Bitmap frameBitmap;
    Rect srcRect = null;
    volatile int currentFrame = -1;
    float scale = 1;
    /**
     * Only setPreferredSize changes these, and only to positive, different values, so 500 holds
     * until a real size arrives.
     */
    private int previewWidth = 500;
    private int previewHeight = 500;
    /**
     * Null until centered or set; getPreviewRectF hands it out as is, possibly null.
     */
    private Rect destRect = null;
    private int rotation = 0;
    protected GifSource gifMain = null;

    public GifView(final Context context, final int resourceId) {
        super(context);
        setFocusable(true);
        initFromResource(context, resourceId);
    }

    public GifView(final Context context, final Uri uri) {
        super(context);
        setFocusable(true);
        initFromUri(context, uri);
    }

    public GifView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void releaseResources() {
        running = false;
        final Handler handler = getHandler();
        if (handler != null && scheduleTask != null) {
            // Passing this as the token removes only posts tagged with this view, matching the
            // token scheduleSelf uses.
            handler.removeCallbacks(scheduleTask, this);
        }
        if (gifInfo != null) {
            gifInfo.recycle();
        }
        if (executor != null) {
            executor.remove(frameUpdater);
            // remove drops frameUpdater only if it was queued as that same Runnable; purge then
            // clears cancelled entries from the queue.
            executor.purge();
        }
    }

    void sendFrameUpdate(int frame) {
        Intent intent = new Intent("com.velrilin.gifstudio.frame_update");
        intent.putExtra("extra_frame_no", frame);
        getContext().sendBroadcast(intent);
    }

    /**
     * Loads GIF from resource, then creates Bitmap of needed config and size.
     */
    private void loadFromResource(Context context, int resourceId) {
        // A non-positive ID is skipped, leaving gifInfo and frameBitmap as they were.
        if (resourceId > 0) {

            try {
                gifInfo = GifInfoHandle.openStream(getResources().openRawResource(resourceId),
                        false);
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException gifInfo keeps its earlier value and no bitmap is created.
                return;
            }

            if (gifInfo.width > 0 && gifInfo.height > 0) {
                frameBitmap = Bitmap.createBitmap(gifInfo.width, gifInfo.height, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * Loads GIF from a URI, then creates Bitmap of needed config and size.
     */
    private void loadFromUri(Context context, Uri uri) {
        if (uri != null) {

            try {
                gifInfo = GifInfoHandle.openFile(UriUtils.getPath(context, uri),
                        false);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            if (gifInfo.width > 0 && gifInfo.height > 0) {
                frameBitmap = Bitmap.createBitmap(gifInfo.width, gifInfo.height, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * Center-crops sourceBitmap to destBitmap's aspect ratio and scales the crop to fill it. For a
     * 200x100 source and a 100x100 dest, the CENTER matrix has scale 1 and maps the dest to
     * (50,0,150,100) in source space, and FILL maps that crop back onto (0,0,100,100).
     */
    private void drawScaledBitmap(Bitmap sourceBitmap, Bitmap destBitmap, boolean cropped) {
        RectF source = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        int left = 0;
        if (!cropped) {
            int widthDiff = destBitmap.getWidth() - destBitmap.getHeight();
            left = widthDiff >= 0 ? widthDiff : 0;
        }

        int right = destBitmap.getWidth() - left;
        RectF workingDest = new RectF(left, 0, right, destBitmap.getHeight());

        Matrix m = new Matrix();

        // CENTER scales by the smaller source/dest ratio, so the mapped rectangle spans the full
        // source along one side.
        m.setRectToRect(workingDest, source, Matrix.ScaleToFit.CENTER);

        // map the working rect into source space to get the area to draw from
        source.set(workingDest);
        m.mapRect(source);

        m.setRectToRect(source, workingDest, Matrix.ScaleToFit.FILL);

        Canvas c = new Canvas(destBitmap);
        c.drawBitmap(sourceBitmap, m, new Paint());
    }

    void ensureDestRect() {
        // Centers only when no rectangle exists yet, so a rectangle placed by setDestRect
        // survives.
        if (destRect == null)
            setDestRectAtCenter();
    }

    private void initFromResource(final Context context, final int resourceId) {
        loadFromResource(context, resourceId);
        // Overwrites the shared static executor each time a view is built this way.
        executor = GifRenderingExecutor.getInstance();
    }

    private void initFromUri(final Context context, final Uri uri) {
        loadFromUri(context, uri);
        executor = GifRenderingExecutor.getInstance();
    }

    /**
     * Updates frameRect when the given size changes, then resizes and
     * re-centers the drawing rectangle.
     */
    protected void updateFrameRect(int width, int height) {
        // A first call or a changed canvas size re-applies the source's target size and
        // re-centers, even while dragging. An unchanged size does nothing, which keeps onDraw from
        // re-centering on every frame.
        if (frameRect == null) {
            frameRect = new RectF(0, 0, width, height);
            if (gifMain != null) {
                setPreferredSize(gifMain.getTargetWidth(), gifMain.getTargetHeight());
                setDestRectAtCenter();
            }
        } else if ((frameRect.width() != width || frameRect.height() != height)) {
            frameRect = new RectF(0, 0, width, height);
            if (gifMain != null) {
                setPreferredSize(gifMain.getTargetWidth(), gifMain.getTargetHeight());
                setDestRectAtCenter();
            }
        }
    }

    public boolean getDragable() {
        return dragable;
    }

    public int getIntrinsicHeight() {
        // Dereferences gifInfo, so this is valid only after a successful load.
        return gifInfo.height;
    }

    public int getIntrinsicWidth() {
        return gifInfo.width;
    }

    public float getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public Rect getPreviewRectF() {
        return destRect;
    }

    public float getPreviewWidth() {
        return previewWidth;
    }

    public boolean hasGifMain() {
        return gifMain != null;
    }

    public boolean isRecycled() {
        return gifInfo == null || gifInfo.isRecycled();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn until a frame bitmap exists and a GifSource is attached.
        if (frameBitmap == null || canvas == null || gifMain == null) {
            return;
        }
        // save/restore confines the rotation to this draw.
        canvas.save();
        int rotation = gifMain.getRotation();
        if (rotation != 0) {
            // Rotates about the view center. setDestRectAtCenter swaps width and height for
            // sideways angles, so the rotated frame lands in place.
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        }
        if (destRect != null && srcRect != null) {
            //Scale the frameBitmap to destRect when the aspect ratios differ
            float srcRatio = (float) srcRect.width() / srcRect.height();
            float destRatio = (float) destRect.width() / destRect.height();
            // A ratio gap above 0.1 takes the crop path. For example, srcRect 200x100 (2.0)
            // against destRect 100x100 (1.0) builds a temporary center-cropped bitmap, while 1.50
            // against 1.55 stretches srcRect straight into destRect.
            if ((srcRatio - destRatio) > 0.1 || (destRatio - srcRatio) > 0.1) {
                // A new dest-sized bitmap is allocated on every such draw and recycled right after
                // use.
                Bitmap matchRatioBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(),
                        Bitmap.Config.ARGB_8888);
                drawScaledBitmap(frameBitmap, matchRatioBitmap, true);
                if (this.gifMain.isGifForeground()) {
                    // paint is shared between draws, so the non-foreground case must reset alpha
                    // to 255 or a previous foreground alpha would persist.
                    paint.setAlpha(this.gifMain.getFgAlpha());
                } else {
                    paint.setAlpha(255);
                }
                canvas.drawBitmap(matchRatioBitmap, null, destRect, paint);
                matchRatioBitmap.recycle();
            } else {
                if (gifMain.isGifForeground()) {
                    paint.setAlpha(this.gifMain.getFgAlpha());
                } else {
                    paint.setAlpha(255);
                }
                canvas.drawBitmap(frameBitmap, srcRect, destRect, paint);
            }
            // Runs after drawing, so a rectangle re-centered here is first used on the next draw.
            updateFrameRect(canvas.getWidth(), canvas.getHeight());
        }
        canvas.restore();
    }

    /**
     * Recycles bitmap and GIF data.
     */
    @Override
    public void recycle() {
        // gifInfo stays non-null after this, so isRecycled depends on the handle's own recycled
        // state.
        releaseResources();

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            // Nulling it makes later onDraw calls return early.
            frameBitmap = null;
        }
    }

    public void resetHandle() {
        executor.execute(new ResetTask2(this));
    }

    public void scheduleSelf(final Runnable what, final long when) {
        final Handler handler = getHandler();
        if (handler != null) {
            // Tagged with this view so unscheduleSelf and releaseResources can cancel it. With no
            // Handler, which happens while detached, the request is dropped.
            handler.postAtTime(what, GifView.this, when);
        }
    }

    /**
     * roundOut expands to enclosing integers: (10.2, 5.7, 20.1, 30.0) becomes (10, 5, 21, 30). A
     * null rect leaves an existing destRect unchanged, or an empty Rect if there was none.
     */
    public void setDestRect(final RectF rect) {
        if (destRect == null) {
            destRect = new Rect();
        }
        if (rect != null) {
            rect.roundOut(destRect);
        }
    }

    /**
     * Get the drawing rectangle <code>Rect</code> at the center of view
     */
    public void setDestRectAtCenter() {
        int width = getWidth();
        int height = getHeight();
        // Skipped before the view has a size or without a GifSource, leaving destRect unchanged.
        if (width > 0 && height > 0 && gifMain != null) {
            int w = gifMain.getTargetWidth();
            int h = gifMain.getTargetHeight();
            // fitSizeTo is called only when the target overflows the view, so a smaller target is
            // never enlarged here.
            if (w > width || h > height) {
                gifMain.fitSizeTo(width, height);
            }
            w = gifMain.getTargetWidth();
            h = gifMain.getTargetHeight();
            rotation = gifMain.getRotation();
            if (rotation == 0 || rotation == 180) {
                // For a 1080x1920 view and a 500x500 target, left is 290 and top is 710, giving
                // (290,710,790,1210).
                int dLDef = (width - w) / 2;
                int dTDef = (height - h) / 2;
                destRect = new Rect(dLDef, dTDef, dLDef + w, dTDef + h);
            } else {
                //Frame is sideways
                int dLDef = (width - h) / 2;
                int dTDef = (height - w) / 2;
                destRect = new Rect(dLDef, dTDef, dLDef + h, dTDef + w);
            }
        }
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    @Override
    public void setGifMain(GifSource gifMain) {
        this.gifMain = gifMain;
    }

    public void setPreferredSize() {
        // Requires gifMain to be set.
        setPreferredSize(gifMain.getTargetWidth(), gifMain.getTargetHeight());
    }

    /**
     * Stores the preview size and re-centers the drawing rectangle when it changes.
     *
     * @param width  desired view width
     * @param height desired view height
     */
    @Override
    public void setPreferredSize(int width, int height) {
        // Each dimension is checked on its own: (0, 720) updates only the height, if it differs.
        boolean requestLayout = false;
        if (width > 0 && previewWidth != width) {
            this.previewWidth = width;
            requestLayout = true;
        }
        if (height > 0 && previewHeight != height) {
            this.previewHeight = height;
            requestLayout = true;
        }
        if (requestLayout) {
            // Posted to the view's queue rather than run inline, so CenterDestRectTask runs on the
            // UI thread.
            post(new CenterDestRectTask(this));
        }
    }

    /**
     * Resumes the animation from the saved state.
     */
    @Override
    public void start() {
        // RestoreTask restores the saved remainder on gifInfo, then runs frameUpdater on the
        // executor thread.
        running = true;
        executor.execute(new RestoreTask(this));
    }

    /**
     * Stops the animation and saves its state.
     */
    @Override
    public void stop() {
        // Order matters: clear running, cancel the pending invalidation, drop any queued frame
        // update, then save state on the executor.
        running = false;
        unscheduleSelf(scheduleTask);
        executor.remove(frameUpdater);
        executor.execute(new SaveTask(this));
    }

    public void unscheduleSelf(final Runnable what) {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(what, this);
        }
    }
}
