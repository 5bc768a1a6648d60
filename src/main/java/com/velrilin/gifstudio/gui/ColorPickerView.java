/*
 * Draws a square color-map bitmap that the user can drag around a view of a given size, using the
 * DragDropView touch model. The owner calls onTouchDown to start or end a drag and onDrag for each
 * move. Both update positionX and positionY, which hold the square's center, and updateBounds then
 * rebuilds innerBounds as the square around that center. The color is only stored through setColor
 * and getColor, not read from the bitmap here.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velrilin.gifstudio.R;

public class ColorPickerView extends DragDropView {
    private final Paint paint = new Paint();
    /**
     * Decoded when the field is initialized, then replaced in the constructor by a square copy
     * scaled to the dimension resource.
     */
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colormap);
    /**
     * 150 only seeds halfSize during field initialization; the constructor overwrites both from
     * R.dimen.color_picker_width.
     */
    private int bitmapSize = 150;
    float halfSize = bitmapSize / 2;
    float density = getResources().getDisplayMetrics().density;
    private int color = 0;
    /**
     * Set by updatePoint to the bottom-left corner of the square.
     */
    private float pointX;
    private float pointY;

    public ColorPickerView(final Context context, int width, int height, float posX, float posY) {
        super(context, "DDColorPickerView");
        positionX = posX;
        positionY = posY;
        viewWidth = width;
        viewHeight = height;
        bitmapSize = (int) getResources().getDimension(R.dimen.color_picker_width);
        halfSize = bitmapSize / 2;
        // Starting the previous touch at the center means the first deltaX and deltaY are measured
        // from the center.
        preTouchX = positionX;
        preTouchY = positionY;

        // Setup the paint for drawing text in the view.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);

        updateBounds();
    }

    private void updateLayout() {
    }

    /**
     * Recomputes the inner bounds around the current position.
     */
    @Override
    public void updateBounds() {
        // Example: with bitmapSize 150 and center (200, 300), the square spans 125 to 275
        // horizontally and 225 to 375 vertically.
        innerBounds = new RectF(positionX - halfSize - 0, positionY - halfSize - 0, positionX + halfSize + 0, positionY + halfSize + 0);
    }

    /**
     * This method checks if drag mark's action is initialed.
     */
    @Override
    public void onTouchDown(int index, float x, float y) {
        // A pointer id of -1 ends the drag; otherwise the touch is recorded only if it falls
        // inside the square, so a touch outside keeps the previous touch point.
        pointerId = index;
        // No pointer is being tracked: reset the bounds and redraw
        if (pointerId == -1) {
            updateBounds();
            invalidate();
        } else if (containsPoint(x, y)) {
            setPreTouchX(x);
            setPreTouchY(y);
        }
    }

    // Drag action corresponding to motion events.
    @Override
    public synchronized boolean onDrag(float x, float y) {
        // Moves by the distance since the last recorded touch and then records this touch, so each
        // call adds only the new step; a previous touch at 100 and x at 112 move the center 12
        // pixels right.
        positionX += deltaX(x);
        positionY += deltaY(y);

        setPreTouchX(x);
        setPreTouchY(y);

        updateBounds();
        updateLayout();
        invalidate();
        // Returns false once the center leaves the area DragDropView.isInBounds allows, but the
        // move has already been applied.
        return isInBounds();
    }

    /**
     * Stores the frame index; never requests a redraw.
     */
    @Override
    public synchronized boolean setIndex(int index) {
        if (this.index != index) {
            this.index = index;
        }
        return false;
    }

    public void updatePoint() {
        // Dragging to the last recorded touch adds a zero delta, so this only rebuilds the bounds
        // and redraws before reading the bottom-left corner.
        onDrag(getPreTouchX(), getPreTouchY());
        pointX = innerBounds.left;
        pointY = innerBounds.bottom;
    }

    // Moves the picker by the given offset if the new position stays inside the view
    public synchronized boolean tryMove(float x, float y) {
        // The proposed center is checked before anything changes, so a rejected move leaves the
        // state untouched; on success the old center becomes the previous touch point.
        boolean movable = !isOutside(positionX + x, positionY + y);
        if (movable) {
            setPreTouchX(positionX);
            setPreTouchY(positionY);
            positionX += x;
            positionY += y;

            updateBounds();
            updateLayout();
            invalidate();
        }
        return movable;
    }

    // Reset drag mark's location.
    @Override
    public void reset() {
        updateBounds();
    }

    protected boolean isOutside(float x, float y) {
        // Accepts y from -halfSize to viewHeight - halfSize and x from halfSize to viewWidth +
        // halfSize; with halfSize 75 and width 400, x may range from 75 to 475.
        return (((y < -halfSize)) || ((y > viewHeight - halfSize)) || ((x < halfSize)) || (x > viewWidth + halfSize));
    }

    /**
     * This method checks if drag mark's innerBounds contains current position of event.
     */
    @Override
    public synchronized boolean containsPoint(float x, float y) {
        return innerBounds.contains(x, y);
    }

    public int getColor() {
        return color;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Nothing is drawn while the view is inactive.
        if (this.active) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(0xbf000000);
            canvas.drawRect(innerBounds, paint);

            paint.setColor(0xeeffffff);
            // Draws a white frame 3 pixels outside the square, and the bitmap then fills the
            // square itself.
            canvas.drawRect(innerBounds.left - 3, innerBounds.top - 3, innerBounds.right + 3, innerBounds.bottom + 3, paint);

            canvas.drawBitmap(bitmap, innerBounds.left, innerBounds.top, paint);
        }
        canvas.restore();
    }

    public void setColor(int color) {
        this.color = color;
    }
}
