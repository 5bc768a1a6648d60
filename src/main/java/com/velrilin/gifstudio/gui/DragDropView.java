package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * A class defines the base behavior of a movable View
 */
public abstract class DragDropView extends View {

    /**
     * Width of the preview surface.
     */
    protected int viewWidth;
    /**
     * Height of the preview surface.
     */
    protected int viewHeight;
    /**
     * Position of the view's centre, used by isInBounds.
     */
    protected float positionX;
    protected float positionY;
    /**
     * The last touch point; deltaX and deltaY measure from it, so subclasses reset it after each
     * move step.
     */
    protected float preTouchX;
    protected float preTouchY;
    // Some parameters, you may modify these parameters according to screens of mobile devices.
    protected int touchSlop = 2; // The acceptable moving distance.
    /**
     * Pixel limits used by isDragStart.
     */
    protected int touchRange = 100; // drag range radius centered by drag mark.
    private String wrapperType = "DragDropView";
    private int wrapperId = -1;
    /**
     * -1 means no pointer is tracked; subclasses reset their state when onTouchDown receives -1.
     */
    protected int pointerId = -1;
    protected boolean active = false;
    private int frame = -1;
    /**
     * volatile so a write from setIndex is seen by other threads without a lock.
     */
    protected volatile int index = 0;

    /**
     * Bounds surrounding the movable view, in view coordinates.
     */
    protected RectF innerBounds = new RectF();
    /**
     * The inner bounds rounded out and grown by 3 pixels on each side.
     */
    private Rect shadowBounds = new Rect();

    /**
     * The view area this view is drawn into.
     */
    protected RectF outerBounds = new RectF();

    /**
     * Bounds in the gif coordinate system.
     */
    private Rect gifBounds = null;


    private Matrix matrix = null;
    private Matrix inverseMatrix = null;


    /**
     * The name becomes the wrapper type tested by matchesWrapperType.
     */
    public DragDropView(Context context, String name) {
        super(context);
        wrapperType = name;
    }

    /**
     * Calculate the increment of the X coordinate of the current event with the X coordinate of the initial touching event for Drag mark.
     *
     * @param x Current X coordinate for Drag mark.
     * @return Prompt increment of X coordinate for Drag Mark.
     */
    protected float deltaX(float x) {
        return x - getPreTouchX();
    }

    /**
     * Calculate the increment of the Y coordinate of the current event with the Y coordinate of the initial touching event for Drag mark.
     *
     * @param y Current Y coordinate for Drag mark.
     * @return Prompt increment of Y coordinate for Drag mark.
     */
    protected float deltaY(float y) {
        return y - getPreTouchY();
    }

    /**
     * Only positionX and positionY are tested; X may go one inner-bounds width left of 0, while a
     * negative Y fails.
     */
    protected boolean isInBounds() {
        //Allow dragging part of the view out of the bitmap.
        return !((positionY < 0) ||
                (positionY > viewHeight + (innerBounds.right - innerBounds.left)) ||
                (positionX < 0 - (innerBounds.right - innerBounds.left)) ||
                (positionX > viewWidth));
    }

    protected void setPreTouch(float px, float py) {
        preTouchX = px;
        preTouchY = py;
    }

    public boolean isActive() {
        return active;
    }

    public abstract void updateBounds();

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDragStart(float x, float y) {
        float offsetX = Math.abs(deltaX(x));
        float offsetY = Math.abs(deltaY(y));
        // The move must pass the slop on either axis and stay under the range on both. With slop 2
        // and range 100, (3, 0) starts a drag, while (1, 1) and (150, 0) do not.
        if (((offsetX > touchSlop) || (offsetY > touchSlop))
                && (offsetX < touchRange) && (offsetY < touchRange)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the frame index of this view.
     *
     * @return frame index, -1 if none was set.
     */
    public int getFrame() {
        return frame;
    }

    /**
     * Return the bounds in gif frame coordinate system.
     *
     * @return the stored gif bounds, may be null.
     */
    public Rect getGifBounds() {
        return gifBounds;
    }

    public RectF getInnerBounds() {
        return innerBounds;
    }

    public RectF getOuterBounds() {
        return outerBounds;
    }

    public int getPointerId() {
        return pointerId;
    }

    protected float getPreTouchX() {
        return preTouchX;
    }

    protected float getPreTouchY() {
        return preTouchY;
    }

    public Rect getShadowBounds() {
        return shadowBounds;
    }

    public int getWrapperId() {
        return wrapperId;
    }

    public String getWrapperType() {
        return wrapperType;
    }

    /**
     * Set frame
     *
     * @param frame the frame index of this view
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * Set gif bounds
     *
     * @param gifBounds the bounds in gif frame coordinates
     */
    public void setGifBounds(Rect gifBounds) {
        this.gifBounds = gifBounds;
    }

    /**
     * Set innerBounds; null is ignored.
     *
     * @param bounds the new inner bounds
     */
    public void setInnerBounds(RectF bounds) {
        // The values are copied into the owned rectangle, so later changes to the argument do not
        // move this view; null leaves both rectangles unchanged.
        if (bounds != null) {
            this.innerBounds.set(bounds);
            // Shadow bounds are the inner bounds grown by 3 pixels.
            this.innerBounds.roundOut(shadowBounds);
            // Inner bounds (10.2, 5.7, 50.1, 40.0) round out to (10, 5, 51, 40), and the shadow
            // becomes (7, 2, 54, 43).
            shadowBounds.set(shadowBounds.left - 3, shadowBounds.top - 3, shadowBounds.right + 3, shadowBounds.bottom + 3);
        }
    }

    /**
     * The values are copied; null keeps the current outer bounds.
     */
    public void setOuterBounds(RectF bounds) {
        if (bounds != null) {
            this.outerBounds.set(bounds);
        }
    }

    protected void setPreTouchX(float x) {
        preTouchX = x;
    }

    protected void setPreTouchY(float y) {
        preTouchY = y;
    }

    public void setWrapperId(int w) {
        wrapperId = w;
    }

    public void setWrapperType(String wt) {
        wrapperType = wt;
    }

    /**
     * Case-insensitive, so "ddtextview" matches "DDTextView".
     */
    public boolean matchesWrapperType(String name) {
        return wrapperType.equalsIgnoreCase(name);
    }


    public abstract void onTouchDown(int index, float x, float y);

    public abstract boolean onDrag(float x, float y);

    public abstract boolean setIndex(int index);

    public abstract void reset();

    public abstract boolean containsPoint(float x, float y);

}
