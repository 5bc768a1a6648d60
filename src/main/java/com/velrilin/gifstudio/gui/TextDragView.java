package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velrilin.gifstudio.data.TextLayer;

/**
 * A movable view that shows a text overlay with a zoom handle for resizing it.
 */
public class TextDragView extends DragDropView {
    private TextLayer overlay = null;
    private final Paint paint = new Paint();
    /**
     * A 40 by 40 square centred on the bottom-right corner of the inner bounds; the constructor
     * sets it through resetBounds, so it is never null afterwards.
     */
    private RectF zoomHandle = null;
    // Current touch action, see TouchMode.
    private TouchMode touchMode = TouchMode.NONE;

    public TextDragView(final Context context, int width, int height,
                        final TextLayer overlay, float posX, float posY) {
        super(context, "DDTextView");
        this.overlay = overlay;
        setTag(this.overlay);

        paint.setColor(this.overlay.getColor());
        // Setup the paint for drawing text in the view.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        setOuterBounds(new RectF(0,0,width,height));
        resetBounds();
    }

    /**
     * This method is invoked when resize the drag mark.
     *
     * @param x : The current position of touch event in X coordinate system.
     * @param y : The current position of touch event in Y coordinate system.
     */
    private void resizeZoom(float x, float y) {
        float deltaX = deltaX(x);
        float deltaY = deltaY(y);
        zoomHandle.left += deltaX;
        zoomHandle.top += deltaY;
        zoomHandle.right += deltaX;
        zoomHandle.bottom += deltaY;
        float originWidth = overlay.measureWidth();
        // The larger delta sets the growth, doubled because the box grows on both sides of its
        // centre. With width 100, deltaX 10 and deltaY 4, newWidth is 120 and the ratio passed is
        // 100/120, about 0.83; a delta of -10 gives 80 and 1.25.
        float newWidth = originWidth + 2 * (deltaX > deltaY ? deltaX : deltaY);
        overlay.shrinkTextSize(originWidth / newWidth);
        float textCenterX = getInnerBounds().centerX();
        float textCenterY = getInnerBounds().centerY();
        RectF textBox = overlay.getBounds();
        float halfWidth = textBox.width() / 2;
        float halfHeight = textBox.height() / 2;
        // The box keeps its old centre, padded 20 px left and right and 40 px above and below the
        // resized text; the zoom handle has already moved with the finger.
        RectF newInner = new RectF(textCenterX - halfWidth - 20, textCenterY - halfHeight - 40, textCenterX + halfWidth + 20, textCenterY + halfHeight + 40);
        setInnerBounds(newInner);
    }

    /**
     * This method is invoked when the location of text has been changed.
     */
    private void syncOverlay() {
        if (overlay != null) {
            // The position is stored as an offset from the outer centre, which resetBounds and
            // reset add back.
            overlay.setPosX(getInnerBounds().centerX() - getOuterBounds().centerX());
            overlay.setPosY(getInnerBounds().centerY() - getOuterBounds().centerY());
        }
    }


    /**
     * Recomputes the inner bounds around the text box, keeping the current center.
     */
    @Override
    public void updateBounds() {
        final RectF TextBox = overlay.getBounds();
        float halfWidth = TextBox.width() / 2;
        float halfHeight = TextBox.height() / 2;
        // Synchronize innerBounds with text box.
        float textCenterX = getInnerBounds().centerX();
        float textCenterY = getInnerBounds().centerY();
        RectF innerBounds = new RectF(textCenterX - halfWidth - 20, textCenterY - halfHeight - 40, textCenterX + halfWidth + 20, textCenterY + halfHeight + 40);
        // Reposition the zoom handle at the bottom right corner
        zoomHandle = new RectF(innerBounds.right - 20, innerBounds.bottom - 20, innerBounds.right + 20, innerBounds.bottom + 20);
        setInnerBounds(innerBounds);
    }

    /**
     * This method and onDrag() method illustrate two different actions: Text
     * drag action and drag mark resize action. In order to process these two
     * different actions separately, variable touchMode is used. It help you easily
     * to determine actions.
     */
    @Override
    public void onTouchDown(int pointId, float x, float y) {
        // Pointer -1 clears the touch mode, so later onDrag calls do nothing.
        pointerId = pointId;
        // No pointer is being tracked: reset the bounds and redraw
        if (pointerId == -1) {
            touchMode = TouchMode.NONE;
            updateBounds();
            invalidate();
        } else if (containsPoint(x, y)) {
            // The handle is tested first, so a touch where it overlaps the inner bounds resizes
            // instead of moving.
            if (zoomHandle.contains(x, y)) {
                touchMode = TouchMode.ZOOM;
            } else if (getInnerBounds().contains(x, y)) {
                touchMode = TouchMode.TEXT;
            }
            setPreTouch(x, y);
        }
    }

    /**
     * This method and onTouchDown() method illustrate two different actions: Text
     * drag action and drag mark resize action.
     */
    @Override
    public synchronized boolean onDrag(float x, float y) {
        boolean result = false;
        if (touchMode == TouchMode.NONE) {
            result = false;
        } else {
            if (touchMode == TouchMode.TEXT) {
                // updateBounds then rebuilds a box of the same size around the new centre and
                // moves the handle with it.
                getInnerBounds().offset(deltaX(x), deltaY(y));// The size of innerBounds remains unchanged.
                setPreTouch(x, y);
                updateBounds();
                syncOverlay();
            } else if (touchMode == TouchMode.ZOOM) {
                resizeZoom(x, y);
                setPreTouch(x, y);
            }
            invalidate();
            result = isInBounds();
        }
        return result;
    }

    /**
     * Stores the frame index; returns true when it is the overlay's start or next frame.
     */
    @Override
    public synchronized boolean setIndex(int idx) {
        boolean result = false;
        if (this.index != idx) {
            this.index = idx;
            // True only when the index actually changes and lands on the overlay's start or next
            // frame.
            if ((this.index == overlay.getStart()) || (this.index == overlay.getNextFrame())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Centers the inner bounds on the outer bounds, offset by the overlay position,
     * and resets the zoom handle and the touch point.
     */
    public void resetBounds() {
        RectF box = new RectF();
        box.set(overlay.getBounds()); // Copy of the text bounds.
        // Synchronize with text box
        final RectF viewBox = this.getOuterBounds();
        float textCenterX = viewBox.centerX();
        float textCenterY = viewBox.centerY();
        float halfWidth = box.width() / 2;
        float halfHeight = box.height() / 2;
        // Negative inset grows the box by 20 px on each side horizontally and 40 px vertically.
        // For a 100 by 30 text box at the origin, a 400 by 300 view and a zero position, the
        // result is (130, 95, 270, 205), centred at (200, 150).
        box.inset(-20, -40);
        box.offset(textCenterX - halfWidth + overlay.getPosX(), textCenterY - halfHeight + overlay.getPosY());
        setInnerBounds(box);
        zoomHandle = new RectF(box.right - 20, box.bottom - 20, box.right + 20, box.bottom + 20); // Reset drag mark.

        // The next drag delta is measured from the view centre.
        preTouchX = textCenterX;
        preTouchY = textCenterY;
    }

    /**
     * Reset drag mark's location and innerBounds' dimension from the overlay.
     */
    @Override
    public void reset() {
        if (overlay != null) {
            RectF viewBox = this.getOuterBounds();
            // This gives the same box as resetBounds but builds it around the centre, and it
            // leaves the stored touch point unchanged.
            float textCenterX = viewBox.centerX() + overlay.getPosX();
            float textCenterY = viewBox.centerY() + overlay.getPosY();

            final RectF TextBox = overlay.getBounds();
            float halfWidth = TextBox.width() / 2;
            float halfHeight = TextBox.height() / 2;
            RectF box = new RectF(textCenterX - halfWidth - 20, textCenterY - halfHeight - 40, textCenterX + halfWidth + 20, textCenterY + halfHeight + 40);
            zoomHandle = new RectF(box.right - 20, box.bottom - 20, box.right + 20, box.bottom + 20);
            setInnerBounds(box);
        }
    }

    /**
     * This method checks if drag mark's innerBounds contains current position of event.
     */
    @Override
    public synchronized boolean containsPoint(float x, float y) {
        return getInnerBounds().contains(x, y) || zoomHandle.contains(x, y);
    }

    @Override
    public int getWrapperId() {
        // The id comes from the overlay's tag, not from the base class field.
        return overlay.getTag();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer bounds follow the canvas size; any change recentres the box from the overlay's
        // stored position.
        if (outerBounds.width() != canvas.getWidth() ||
                outerBounds.height() != canvas.getHeight()) {
            setOuterBounds(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()));
            resetBounds();
        }
        canvas.save();
        if (this.active) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0xbf000000);
            canvas.drawRect(getInnerBounds(), paint);

            paint.setColor(0xeeffffff);
            canvas.drawRect(getShadowBounds(), paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff0000ff);
            canvas.drawRect(zoomHandle, paint);
        }
        // The text is drawn even when the view is inactive; only the frame and handle depend on
        // active.
        overlay.drawInRect(canvas, index, getInnerBounds());
        canvas.restore();
    }
}
