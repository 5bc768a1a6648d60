/*
 * A GifView that shows a GIF and a photo together and lets the user drag a crop box that decides
 * where one is placed over the other. When the GIF is in the foreground, the photo fills the outer
 * rect and the crop box is sized from the GIF; otherwise the outer rect is the fitted GIF and the
 * crop box holds the photo. Geometry lives in image space inside cropBox, and drawMatrix maps it
 * to the screen while inverseMatrix maps touches back. invalidateMatrices nulls both and onDraw
 * rebuilds them; touches are ignored until then. Each touch event ends by pushing the mapped rect
 * to setDestRect and notifying the listener.
 */
package com.velrilin.gifstudio.aplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.velrilin.gifstudio.gui.crop.CropBounds;
import com.velrilin.gifstudio.gui.crop.CropRenderer;
import com.velrilin.gifstudio.gui.crop.RotationUtils;
import com.velrilin.gifstudio.image.BitmapLoader;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

public class PhotoCropView extends GifView {

    /**
     * Holds the inner crop rect and the outer bounds, both in image space; null until
     * ensureDestRect or onDraw creates it, and applyAspect, rotateCropBox and getInnerRectF
     * dereference it unchecked.
     */
    private CropBounds cropBox = null;

    private String photoPath = null;
    /**
     * Downsampled decode of photoPath; null before decodePhotoBounds, after recycle, or when
     * decoding fails, and onDraw skips the photo in those cases.
     */
    private Bitmap photoBitmap = null;
    Paint bitmapPaint;

    private RectF photoRect = new RectF(); // outer bounds in image space
    private RectF viewRect = null;         // view bounds minus margin
    private RectF drawRect = new RectF();  // outer bounds on screen
    private RectF screenRect = new RectF();
    private Rect boundsRect = new Rect();

    private Matrix drawMatrix = null;
    private Matrix inverseMatrix = null;

    /**
     * Degrees passed to CropRenderer.setImageToScreenMatrix; a change only takes effect once the
     * matrices are invalidated, as setCropBounds does.
     */
    private int cropRotation = 0;

    private boolean handleSelected = false;
    /**
     * Set by markForReset and consumed at the start of the next onDraw, which drops the matrices
     * so they are rebuilt that frame.
     */
    private boolean needsReset = false;

    /**
     * Size of the photo and of the GIF when each is fitted, keeping its aspect, into the current
     * area; ensureDestRect uses one pair as the outer rect.
     */
    private int photoFitWidth = 0;
    private int photoFitHeight = 0;
    private int gifFitWidth = 0;
    private int gifFitHeight = 0;

    /**
     * Original pixel size of the photo, read by the bounds-only decode; 0 until decodePhotoBounds
     * runs.
     */
    private int photoWidth = 0;
    private int photoHeight = 0;

    private int borderWidth = 15;
    private int viewInset = 32;

    private Drawable rotateHandle;
    private int rotateHandleOffset;
    private NinePatchDrawable borderDrawable;

    private int shadowColor = 0xcf000000;
    private int dimColor    = 0x5f000000;
    private int dashColor   = 0x7fffffff;

    private float dashLength = 20.0f;
    private float dashGap = 10.0f;

    DashPathEffect dashEffect = new DashPathEffect(new float[] { dashLength, dashLength+dashGap}, 0);
    Paint dashPaint = new Paint();

    private float lastTouchX = 0;
    private float lastTouchY = 0;

    private float aspectX = 0;
    private float aspectY = 0;
    private boolean aspectLocked = false;

    /**
     * Screen-pixel sizes; onDraw converts them to image units through inverseMatrix before handing
     * them to cropBox.
     */
    private int cropRadius = 90;
    private int touchRadius = 40;
    /**
     * NONE between gestures and MOVE from a down until the matching up, whether or not an edge was
     * hit.
     */
    private TouchState touchState = TouchState.NONE;

    private RectListener listener = null;

    // time of the last touch down, used to tell taps from swipes
    private long tapStartTime = -1;

    public PhotoCropView(Context context, Uri uri, String pathName) {
        super(context, uri);
        loadResources(context);
        photoPath = pathName;
        paint.setAntiAlias(true);
        frameRect = null;
    }

    /**
     * Rotates the low four bits of a selection bitmask by one quarter turn per 90 degrees of rot;
     * angles that normalize to anything else leave it unchanged.
     */
    private int adjustRotation(int bitmask, float rot) {
        switch (RotationUtils.normalizeAngle(rot)) {
            case 90:
                bitmask = rotateBits(bitmask, 1, 4);
                break;
            case 180:
                bitmask = rotateBits(bitmask, 2, 4);
                break;
            case 270:
                bitmask = rotateBits(bitmask, 3, 4);
                break;
        }
        return bitmask;
    }

    /**
     * Circular left rotation of the lowest width bits, keeping higher bits as they are. Example
     * with width 4 and rotate 1: 0b0001 becomes 0b0010, and 0b1000 shifts out to 0 while the right
     * shift by 3 brings it back as 0b0001.
     */
    private int rotateBits(int bitmask, int rotate, int width) {
        int rowMask = ((1 << width) - 1);
        int row = bitmask & rowMask;
        rotate = rotate % width;
        row = (row << rotate & rowMask) | (row >> width - rotate);
        return (bitmask & ~rowMask) | row;
    }

    /**
     * Loads drawables, sizes and colors from resources, replacing the field defaults; Lollipop and
     * later use Context.getDrawable, older releases the Resources call.
     */
    @SuppressLint("NewApi")
    private void loadResources(Context context) {
        setDragable(true);

        Resources res = context.getResources();

        if (ViewUtils.hasLollipop()) {
            borderDrawable = (NinePatchDrawable) context.getDrawable(
                    com.velrilin.gifstudio.R.drawable.camera_crop);
            rotateHandle = context.getDrawable(com.velrilin.gifstudio.R.drawable.camera_crop_handle);
        } else {
            borderDrawable = (NinePatchDrawable) res.getDrawable(com.velrilin.gifstudio.R.drawable.camera_crop);
            rotateHandle = res.getDrawable(com.velrilin.gifstudio.R.drawable.camera_crop_handle);
        }

        rotateHandleOffset = (int)res.getDimension(com.velrilin.gifstudio.R.dimen.crop_indicator_size);

        borderWidth = (int)res.getDimension(com.velrilin.gifstudio.R.dimen.shadow_margin);

        viewInset = (int) res.getDimension(com.velrilin.gifstudio.R.dimen.preview_margin);

        cropRadius = (int) res.getDimension(com.velrilin.gifstudio.R.dimen.crop_min_side);
        touchRadius = (int) res.getDimension(com.velrilin.gifstudio.R.dimen.crop_touch_tolerance);

        shadowColor = res.getColor(com.velrilin.gifstudio.R.color.crop_shadow_color);
        dimColor = res.getColor(com.velrilin.gifstudio.R.color.crop_shadow_wp_color);
        dashColor = res.getColor(com.velrilin.gifstudio.R.color.crop_wp_markers);

        dashLength = res.getDimension(com.velrilin.gifstudio.R.dimen.wp_selector_dash_length);
        dashGap = res.getDimension(com.velrilin.gifstudio.R.dimen.wp_selector_off_length);
    }

    /**
     * Rects are compared by reference, so freshly allocated rects, which ensureDestRect always
     * passes, always count as a change. Both branches invalidate the matrices so the next draw
     * rebuilds them with the new rotation.
     */
    private void setCropBounds(RectF newCrop, RectF newBounds, int rotation) {
        if (cropBox == null) {
            cropRotation = rotation;
            cropBox = new CropBounds(newBounds, newCrop, 0);
            invalidateMatrices();
        } else {
            RectF originalCrop = cropBox.getFirstRect();
            RectF originalBounds = cropBox.getSecondRect();
            if (originalCrop != newCrop ||
                    originalBounds != newBounds ||
                    cropRotation != rotation) {
                cropRotation = rotation;
                cropBox.setRects(newCrop, newBounds);
                invalidateMatrices();
            }
        }
    }

    /**
     * Fits the photo and, when present, the GIF into rw by rh, keeping each aspect: width first,
     * then height if the height overflows. Example: a 4000 by 3000 photo into 1080 by 600 gives
     * 1080 by 810, which is too tall, so it becomes 800 by 600.
     */
    private void computeFitSize(int rw, int rh) {
        float iaspect = (float)photoWidth / photoHeight;
        photoFitWidth = rw;
        photoFitHeight = (int) (photoFitWidth / iaspect);
        if (photoFitHeight > rh) {
            photoFitHeight = rh;
            photoFitWidth = (int) (photoFitHeight * iaspect);
        }

        if (gifMain != null) {
            float gifAspect = (float) gifMain.getOrgWidth() / gifMain.getOrgHeight();
            gifFitWidth = rw;
            gifFitHeight = (int) (gifFitWidth / gifAspect);
            if (gifFitHeight > rh) {
                gifFitHeight = rh;
                gifFitWidth = (int) (gifFitHeight * gifAspect);
            }
        }
    }

    /**
     * Needs gifMain. Reads the photo size without decoding pixels, fits it into getDisplayWidth by
     * getMaxScale, decodes a sampled bitmap, then fits the GIF into the same area.
     */
    private void decodePhotoBounds() {
        int width = gifMain.getDisplayWidth();
        int height = gifMain.getMaxScale();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        photoWidth = options.outWidth;
        photoHeight = options.outHeight;

        float iaspect = (float)photoWidth / photoHeight;

        photoFitWidth = width;
        photoFitHeight = (int) (photoFitWidth / iaspect);
        if (photoFitHeight > height) {
            photoFitHeight = height;
            photoFitWidth = (int) (photoFitHeight * iaspect);
        }

        // A photo larger than half the area in either dimension is sampled toward half its fitted
        // size; a smaller one is sampled against its own size.
        if (photoWidth > width/2 || photoHeight > height/2) {
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, photoFitWidth/2, photoFitHeight/2);
        } else {
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, photoWidth, photoHeight);
        }
        options.inJustDecodeBounds = false;
        photoBitmap = BitmapFactory.decodeFile(photoPath, options);

        float gifAspect = (float)gifMain.getOrgWidth()/gifMain.getOrgHeight();
        gifFitWidth = width;
        gifFitHeight = (int)(gifFitWidth/gifAspect);

        if (gifFitHeight > height) {
            gifFitHeight = height;
            gifFitWidth = (int)(gifFitHeight*gifAspect);
        }
    }

    /**
     * Clears the crop and touch state; onDraw replaces the null cropBox right after calling this.
     */
    private void resetCrop() {
        touchState = TouchState.NONE;
        cropBox = null;
        cropRotation = 0;
        handleSelected = false;
        invalidateMatrices();
    }

    /**
     * Nulling both matrices makes onDraw rebuild them and makes onTouchEvent ignore input until it
     * has.
     */
    private void invalidateMatrices() {
        drawMatrix = null;
        inverseMatrix = null;
        invalidate();
    }

    /**
     * The GIF goes into the crop rect when it is in the foreground and into the outer rect
     * otherwise. The rect is mapped to screen space by drawMatrix, and setDestRect is called only
     * when the matrix exists and the mapped result is still a rectangle.
     */
    private void updateDestRect() {
        if (gifMain != null) {
            RectF rect = gifMain.isGifForeground()? getInnerRectF() : getOuterRectF();
            if (rect != null && drawMatrix != null && drawMatrix.mapRect(rect)) {
                setDestRect(rect);
            }
        }
    }

    /**
     * Re-reads the photo at photoPath and rebuilds the crop from the new sizes.
     */
    public void releaseResources() {
        decodePhotoBounds();
        ensureDestRect();
    }

    /**
     * Turns on the dashed aspect guides once both values are positive; a later call with
     * non-positive values stores them but leaves aspectLocked set.
     */
    public void setAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;

        if (aspectX > 0 && aspectY > 0) {
            aspectLocked = true;
        }
    }

    /**
     * Left empty; onDraw keeps frameRect instead and rebuilds it whenever the canvas size changes.
     */
    @Override
    protected void updateFrameRect(int viewWidth, int viewHeight) {}

    /**
     * A null argument is ignored; clearCallback removes the listener.
     */
    public void setListener(RectListener rl) {
        if (rl != null) {
            listener = rl;
        }
    }

    /**
     * Does nothing without gifMain. Builds the outer rect from the fitted size of the background
     * item. The crop sits at the origin and is sized from the foreground item's original size,
     * capped to half the outer width and then half its height with the aspect kept. Rotation goes
     * back to 0.
     */
    public void ensureDestRect() {
        if (gifMain != null) {
            RectF newCrop;
            if (gifMain.isGifForeground()) {
                photoRect = new RectF(0, 0, photoFitWidth, photoFitHeight);
                float gifWidth = gifMain.getOrgWidth();
                float gifHeight = gifMain.getOrgHeight();
                float aspect = gifWidth / gifHeight;

                // Example: a photo fitted to 800 by 600 and a 500 by 500 GIF give 400 by 400 after
                // the width cap, then 300 by 300 after the height cap; the halves use integer
                // division.
                if (gifWidth > photoFitWidth/2) {
                    gifWidth = photoFitWidth/2;
                    gifHeight = gifWidth/aspect;
                }

                if (gifHeight > photoFitHeight/2) {
                    gifHeight = photoFitHeight/2;
                    gifWidth = gifHeight*aspect;
                }

                newCrop = new RectF(0, 0, gifWidth, gifHeight);
            } else {
                photoRect = new RectF(0, 0, gifFitWidth, gifFitHeight);
                float cropWidth = photoWidth;
                float cropHeight = photoHeight;
                float aspect = cropWidth/cropHeight;

                if (cropWidth > gifFitWidth/2) {
                    cropWidth = gifFitWidth/2;
                    cropHeight = cropWidth/aspect;
                }

                if (cropHeight > gifFitHeight/2) {
                    cropHeight = gifFitHeight/2;
                    cropWidth = cropHeight*aspect;
                }

                newCrop = new RectF(0, 0, cropWidth, cropHeight);
            }
            setCropBounds(newCrop, photoRect, 0);
        }
    }

    /**
     * Non-positive sizes throw, and cropBox must exist. Net effect of the two swaps: at 0 or 180
     * degrees setAspectRatio gets (x, y), and at 90 or 270 it gets (y, x).
     */
    public void applyAspect(float targetAspectX, float targetAspectY) {
        if (targetAspectX <= 0 || targetAspectY <= 0) {
            throw new IllegalArgumentException("Bad arguments to applyAspect");
        }

        // Taking the magnitude makes -90 and 270 both count as a quarter turn, since each leaves
        // 90 after % 180.
        int rot = cropRotation < 0 ? -cropRotation : cropRotation;
        if (rot % 180 != 90) {
            float temp = targetAspectX;
            targetAspectX = targetAspectY;
            targetAspectY = temp;
        }

        if (!cropBox.setAspectRatio(targetAspectY, targetAspectX)) {
        }
        invalidate();
    }

    /**
     * Defers the matrix rebuild to the next onDraw.
     */
    public void markForReset() {
        needsReset = true;
    }

    /**
     * Needs cropBox; only redraws, leaving the matrices and cropRotation as they are.
     */
    public void rotateCropBox() {
        cropBox.rotate();
        invalidate();
    }

    public void clearCallback() {
        listener = null;
    }

    /**
     * Passes null instead of a rect; the current rects can be read through getInnerRectF and
     * getOuterRectF.
     */
    public void notifyCropChanged() {
        if (listener != null) {
            listener.onRectChanged(null);
        }
    }

    /**
     * Needs cropBox; the result is in image space.
     */
    public RectF getInnerRectF() {
        return cropBox.getFirstRect();
    }

    public RectF getOrgGifBounds() { return new RectF(0, 0, gifMain.getOrgWidth(), gifMain.getOrgHeight()); }

    /**
     * Original pixel size of the photo; empty until decodePhotoBounds has read it.
     */
    public RectF getOrgPhotoBounds() { return new RectF(0, 0, photoWidth, photoHeight); }

    public RectF getOuterRectF() {
        return cropBox.getSecondRect();
    }

    /**
     * Each frame rebuilds the geometry when the canvas size changes and builds the matrices if
     * they are missing. It then draws the border, the photo and GIF layers, and the crop overlay.
     * A return before the border leaves the view blank for that frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (needsReset) {
            needsReset = false;
            invalidateMatrices();
        }

        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();

        // A size change refits both items to the whole canvas, while viewRect, the drawing area,
        // is the canvas inset by viewInset on each side.
        if (frameRect == null || frameRect.width() != viewWidth || frameRect.height() != viewHeight) {
            frameRect = new RectF(0, 0, viewWidth, viewHeight);
            viewRect = new RectF(0, 0, viewWidth, viewHeight);
            viewRect.inset(viewInset, viewInset);
            computeFitSize(viewWidth, viewHeight);
            ensureDestRect();
            if (gifMain != null) {
                gifMain.fitSizeTo(viewWidth, viewHeight);
                setPreferredSize();
            }
            RectF crop = getInnerRectF();
            if (crop != null) {
                // Re-applies the crop's own ratio so it is adjusted for cropRotation.
                applyAspect(crop.width(), crop.height());
            }
            // When ensureDestRect has just replaced the crop, drawMatrix is already null here, so
            // the GIF is positioned by the matrix rebuild below.
            updateDestRect();
        } else if (cropBox == null) {
            resetCrop();
            cropBox = new CropBounds(photoRect, photoRect, 0);
        }
        // setPhoto nulls viewRect without changing frameRect, so viewRect is rebuilt here.
        if (viewRect == null) {
            viewRect = new RectF(0, 0, viewWidth, viewHeight);
            viewRect.inset(viewInset, viewInset);
        }

        // Maps photoRect into viewRect with cropRotation. On failure nothing more is drawn this
        // frame, and the matrices are rebuilt on the next draw.
        if (drawMatrix == null || inverseMatrix == null) {
            drawMatrix = new Matrix();
            drawMatrix.reset();
            if (!CropRenderer.setImageToScreenMatrix(drawMatrix,
                    photoRect,
                    viewRect,
                    cropRotation)) {
                drawMatrix = null;
                return;
            }
            inverseMatrix = new Matrix();
            inverseMatrix.reset();
            if (!drawMatrix.invert(inverseMatrix)) {
                inverseMatrix = null;
                return;
            }
            // Screen-pixel limits become image units: if drawMatrix scales by 2, a cropRadius of
            // 90 px becomes a minimum inner size of 45.
            cropBox.setMinInnerSize(inverseMatrix.mapRadius(cropRadius));
            cropBox.setTouchTolerance(inverseMatrix.mapRadius(touchRadius));
            setDragable(true);
            updateDestRect();
        }

        drawRect.set(photoRect);
        if (drawMatrix.mapRect(drawRect)) {
            // The nine-patch border extends past the photo edges by borderWidth scaled to screen
            // pixels; for example, 15 at scale 2 gives 30 on each side.
            int radius = (int) drawMatrix.mapRadius(borderWidth);
            drawRect.roundOut(boundsRect);
            boundsRect.set(boundsRect.left - radius, boundsRect.top - radius,
                    boundsRect.right + radius, boundsRect.bottom + radius);
            borderDrawable.setBounds(boundsRect);
            borderDrawable.draw(canvas);
        }

        // photo as background behind the gif
        if (gifMain.isGifForeground() && photoBitmap != null) {
            if (bitmapPaint == null) {
                bitmapPaint = new Paint();
            }
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(photoBitmap, null, drawRect, bitmapPaint);
        }

        // Runs between the two photo draws, so the photo is below the GIF in one mode and over it
        // in the other.
        super.onDraw(canvas);

        // The crop overlay is drawn only when the mapped inner rect is still a rectangle.
        cropBox.fillInnerBounds(screenRect);
        if (drawMatrix.mapRect(screenRect)) {
            // photo inside the crop box, drawn over the gif with the overlay alpha
            if (!gifMain.isGifForeground() && photoBitmap != null) {
                if (bitmapPaint == null) {
                    bitmapPaint = new Paint();
                }
                bitmapPaint.setAlpha(gifMain.getFgAlpha());
                canvas.drawBitmap(photoBitmap, null, screenRect, bitmapPaint);
            }

            CropRenderer.drawCropFrame(canvas, screenRect);
            if (!aspectLocked) {
                CropRenderer.drawGuides(canvas, screenRect);
            } else {
                if (dashPaint == null) {
                    dashPaint = new Paint();
                }
                dashPaint.setColor(dashColor);
                dashPaint.setStrokeWidth(3);
                dashPaint.setStyle(Paint.Style.STROKE);
                if(dashEffect == null) {
                    dashEffect = new DashPathEffect(new float[] {dashLength, dashLength+dashGap}, 0);
                }
                dashPaint.setPathEffect(dashEffect);

                paint.setColor(dimColor);
                CropRenderer.drawAspectGuides(canvas,
                        screenRect,
                        aspectX,
                        aspectY,
                        dashPaint,
                        paint);
            }

            // The select state is in image space; adjustRotation turns its bits by the quarter
            // turns of cropRotation so the highlighted indicators match the rotated screen.
            CropRenderer.drawIndicators(canvas, rotateHandle,
                    rotateHandleOffset,
                    screenRect,
                    cropBox.isFixedAspect(),
                    adjustRotation(cropBox.getSelectState(),
                            cropRotation));
        }
    }

    /**
     * Converts each touch to image space and drives the cropBox selection. Returns true for every
     * event, including those ignored while the matrices are missing, so the rest of the gesture
     * keeps coming here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        if (drawMatrix == null || inverseMatrix == null) {
            return true;
        }
        float[] touch = new float[]{x, y};
        inverseMatrix.mapPoints(touch);
        final float tx = touch[0];
        final float ty = touch[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchState == TouchState.NONE) {
                    // When no edge is under the finger, selectEdge(CropBounds.MOVE) is tried and its
                    // result kept in handleSelected.
                    if (!cropBox.selectEdgeAt(tx, ty)) {
                        handleSelected = cropBox.selectEdge(CropBounds.MOVE);
                    }
                    lastTouchX = tx;
                    lastTouchY = ty;
                    touchState = TouchState.MOVE;
                }
                // Recorded on every down, even one that arrives while a drag is active.
                tapStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TouchState.MOVE) {
                    cropBox.selectEdge(CropBounds.NONE);
                    handleSelected = false;
                    lastTouchX = tx;
                    lastTouchY = ty;
                    touchState = TouchState.NONE;
                }
                long elapsed = System.currentTimeMillis();
                // A tap is an up within 200 ms of the down: a down at 1000 ms and an up at 1150 ms
                // give 150, so refresh is called. Only a tap clears tapStartTime; otherwise the
                // next down overwrites it.
                if (tapStartTime != -1 && (elapsed - tapStartTime) <= 200) {
                    tapStartTime = -1;
                    if (listener != null) {
                        listener.refresh();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TouchState.MOVE) {
                    // Deltas are in image units since the previous event, so the selection follows
                    // the finger at any scale.
                    float dx = tx - lastTouchX;
                    float dy = ty - lastTouchY;
                    cropBox.moveCurrentSelection(dx, dy);
                    lastTouchX = tx;
                    lastTouchY = ty;
                }
                break;
        }

        // Runs for every event, including actions not handled above.
        updateDestRect();
        invalidate();
        notifyCropChanged();

        return true;
    }

    /**
     * Frees the photo bitmap after the superclass cleanup; nulling it makes onDraw skip the photo.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (photoBitmap != null) {
            if (!photoBitmap.isRecycled()) {
                photoBitmap.recycle();
            }
            photoBitmap = null;
        }
    }

    /**
     * Ignores null, empty, missing or directory paths. Otherwise it nulls viewRect and drawMatrix
     * so the next draw rebuilds the layout, then decodes the new photo and rebuilds the crop.
     */
    public void setPhoto(String newPath) {
        if (newPath == null || newPath.length() == 0) {
            return;
        }
        File f = new File(newPath);
        if (f == null || !f.exists() || f.isDirectory()) {
            return;
        } else {
            photoPath = newPath;
            viewRect = null;
            drawMatrix = null;
            releaseResources();
        }
    }
}
