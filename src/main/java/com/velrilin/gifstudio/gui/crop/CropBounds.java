/*
 * Holds the crop state that touch handling changes: selectEdgeAt or selectEdge picks what a touch
 * grabs, and moveCurrentSelection then applies each drag delta to that selection. setRects,
 * setAspectRatio and rotate reshape the inner rect, and each ends with ensureInBounds, so
 * afterwards the inner rect lies inside the outer one. setRects also clears the selection, so
 * after new rects are set a drag must be selected again. Callers get copies or fill their own
 * rect, never the live fields.
 */
package com.velrilin.gifstudio.gui.crop;

import android.graphics.RectF;

/**
 * Crop model shared by the crop views and the GIF-in-GIF layout: an inner (crop) rect kept inside
 * an outer (bounds) rect, both in image units. A touch selects edges of the inner rect (LEFT,
 * TOP, RIGHT, BOTTOM bits) or the whole rect (MOVE); a drag then resizes or moves it, never past
 * the outer rect and never below the minimum side, and with a fixed aspect only at the corners.
 */
public class CropBounds {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;
    public static final int MOVE = 16;

    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private int angle;
    private int selection = NONE;
    /**
     * Smallest side a drag may leave, in the rects' units; free drags use the smaller of this and
     * the outer side, so the clamp ranges never turn inside out.
     */
    private float minSide = 20;
    /**
     * How far outside the inner rect a touch still counts as a hit, in the same units as the
     * rects.
     */
    private float tolerance = 45;
    private boolean fixedAspect = false;
    /**
     * With aspectH, the w:h lock, used only while fixedAspect is set; rotate swaps the two values.
     */
    private float aspectW = 1;
    private float aspectH = 1;

    public CropBounds(RectF outerRect, RectF innerRect, int outerAngle) {
        angle = outerAngle;
        setRects(innerRect, outerRect);
    }

    /** Sets both rects; the inner one is moved or shrunk into the outer one. */
    public void setRects(RectF innerRect, RectF outerRect) {
        outer.set(outerRect);
        inner.set(innerRect);
        selection = NONE;
        // Fitting keeps the centre but can change the size, so it runs before ensureInBounds,
        // which then shrinks the result and moves it inside.
        if (fixedAspect) {
            fitToAspect();
        }
        ensureInBounds();
    }

    /** A copy of the inner (crop) rect. */
    public RectF getFirstRect() {
        return new RectF(inner);
    }

    /** A copy of the outer (bounds) rect. */
    public RectF getSecondRect() {
        return new RectF(outer);
    }

    /**
     * Copies the inner rect into the caller's rect, without the allocation that getFirstRect
     * makes.
     */
    public void fillInnerBounds(RectF out) {
        out.set(inner);
    }

    public void setMinInnerSize(float side) {
        minSide = side;
    }

    public void setTouchTolerance(float radius) {
        tolerance = radius;
    }

    public boolean isFixedAspect() {
        return fixedAspect;
    }

    public int getSelectState() {
        return selection;
    }

    /** True while the whole rect is selected for moving. */
    public boolean isDragging() {
        return selection == MOVE;
    }

    /**
     * Selects the edges within the touch tolerance of (x, y), or MOVE inside the rect. A point
     * farther out selects nothing and returns false. With a fixed aspect a lone edge becomes the
     * corner on the touched half.
     */
    public boolean selectEdgeAt(float x, float y) {
        RectF hit = new RectF(inner);
        hit.inset(-tolerance, -tolerance);
        if (!hit.contains(x, y)) {
            selection = NONE;
            return false;
        }
        int edges = NONE;
        float dl = Math.abs(x - inner.left);
        float dr = Math.abs(x - inner.right);
        float dt = Math.abs(y - inner.top);
        float db = Math.abs(y - inner.bottom);
        // The dl <= dr test picks the nearer side when both are in reach: with inner x from 100 to
        // 150 and tolerance 45, x = 130 gives dl 30 and dr 20, so RIGHT is chosen, not LEFT.
        if (dl <= tolerance && dl <= dr) {
            edges |= LEFT;
        } else if (dr <= tolerance) {
            edges |= RIGHT;
        }
        if (dt <= tolerance && dt <= db) {
            edges |= TOP;
        } else if (db <= tolerance) {
            edges |= BOTTOM;
        }
        if (edges == NONE) {
            edges = MOVE;
        } else if (fixedAspect && !isCorner(edges)) {
            if ((edges & (LEFT | RIGHT)) != 0) {
                edges |= y < inner.centerY() ? TOP : BOTTOM;
            } else {
                edges |= x < inner.centerX() ? LEFT : RIGHT;
            }
        }
        selection = edges;
        return true;
    }

    /**
     * Sets the selection: NONE, MOVE, one edge or two adjacent edges (only a corner with a fixed
     * aspect). Anything else is refused with false.
     */
    public boolean selectEdge(int edges) {
        boolean valid;
        if (edges == NONE || edges == MOVE) {
            valid = true;
        } else {
            // Only the four edge bits may be set, and never both edges of an opposite pair: LEFT |
            // TOP passes, LEFT | RIGHT fails, and MOVE | LEFT fails the first test.
            valid = (edges & ~(LEFT | TOP | RIGHT | BOTTOM)) == 0
                    && (edges & (LEFT | RIGHT)) != (LEFT | RIGHT)
                    && (edges & (TOP | BOTTOM)) != (TOP | BOTTOM)
                    && (!fixedAspect || isCorner(edges));
        }
        if (valid) {
            selection = edges;
        }
        return valid;
    }

    /** Moves the selected edges, or the whole rect, by (dx, dy); false with nothing selected. */
    public boolean moveCurrentSelection(float dx, float dy) {
        if (selection == NONE) {
            return false;
        }
        if (selection == MOVE) {
            inner.offset(dx, dy);
            ensureInBounds();
            return true;
        }
        // Capping the minimum at the outer size keeps the clamp ranges below non-empty when the
        // bounds are smaller than minSide.
        float minW = Math.min(minSide, outer.width());
        float minH = Math.min(minSide, outer.height());
        if (!fixedAspect) {
            if ((selection & LEFT) != 0) {
                // Each edge is clamped between the outer edge and the opposite inner edge less the
                // minimum: with left 100, right 300, minW 20 and outer.left 0, dx -150 puts left
                // at 0 and dx +250 puts it at 280.
                inner.left = clamp(inner.left + dx, outer.left, inner.right - minW);
            }
            if ((selection & RIGHT) != 0) {
                inner.right = clamp(inner.right + dx, inner.left + minW, outer.right);
            }
            if ((selection & TOP) != 0) {
                inner.top = clamp(inner.top + dy, outer.top, inner.bottom - minH);
            }
            if ((selection & BOTTOM) != 0) {
                inner.bottom = clamp(inner.bottom + dy, inner.top + minH, outer.bottom);
            }
            return true;
        }
        // fixed aspect: the corner opposite the selected one stays put
        boolean left = (selection & LEFT) != 0;
        boolean top = (selection & TOP) != 0;
        float anchorX = left ? inner.right : inner.left;
        float anchorY = top ? inner.bottom : inner.top;
        float ratio = aspectW / aspectH;
        float w = left ? inner.width() - dx : inner.width() + dx;
        float h = top ? inner.height() - dy : inner.height() + dy;
        // The side that grew more relative to the ratio wins and the other follows: with ratio 2
        // and inner 200 x 100, dragging the bottom-right corner by dx 40 gives w 240 and h 100;
        // 240 / 2 = 120 > 100, so h becomes 120.
        if (w / ratio > h) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        float maxW = left ? anchorX - outer.left : outer.right - anchorX;
        float maxH = top ? anchorY - outer.top : outer.bottom - anchorY;
        float small = Math.min(w, h);
        // Scales both sides up by the same factor until the smaller one reaches minSide, so the
        // ratio is kept.
        if (small < minSide) {
            w *= minSide / small;
            h *= minSide / small;
        }
        // The room caps run after the minimum, so the rect stays inside the bounds even when that
        // leaves a side below minSide.
        if (w > maxW) {
            w = maxW;
            h = w / ratio;
        }
        if (h > maxH) {
            h = maxH;
            w = h * ratio;
        }
        // The result is rebuilt from the fixed opposite corner, so the anchor never moves.
        inner.left = left ? anchorX - w : anchorX;
        inner.right = inner.left + w;
        inner.top = top ? anchorY - h : anchorY;
        inner.bottom = inner.top + h;
        return true;
    }

    /**
     * Locks the inner rect to w:h, keeping its centre and about its area; false for a
     * non-positive size.
     */
    public boolean setAspectRatio(float w, float h) {
        if (w <= 0 || h <= 0) {
            return false;
        }
        aspectW = w;
        aspectH = h;
        fixedAspect = true;
        // fitToAspect keeps the area and the centre: a 200 x 200 rect locked to 16:9 becomes about
        // 266.7 x 150.
        fitToAspect();
        ensureInBounds();
        return true;
    }

    /**
     * Leaves the rect in its current shape; only later drags can change its ratio.
     */
    public void clearAspectRatio() {
        fixedAspect = false;
    }

    /** Back to a free crop: no aspect lock and no selection. */
    public void reset() {
        fixedAspect = false;
        selection = NONE;
    }

    /** Shrinks the inner rect to fit the outer one (keeping a fixed aspect) and moves it inside. */
    public void ensureInBounds() {
        float w = inner.width();
        float h = inner.height();
        if (w > outer.width()) {
            if (fixedAspect) {
                // With a lock, both sides scale by the same factor: 400 x 200 in a 300 x 300 bound
                // becomes 300 x 150.
                h = h * outer.width() / w;
            }
            w = outer.width();
        }
        if (h > outer.height()) {
            if (fixedAspect) {
                w = w * outer.height() / h;
            }
            h = outer.height();
        }
        // The left edge is clamped to [outer.left, outer.right - w], which moves an overhanging
        // rect back inside without resizing it.
        float left = clamp(inner.left, outer.left, outer.right - w);
        float top = clamp(inner.top, outer.top, outer.bottom - h);
        inner.set(left, top, left + w, top + h);
    }

    /** Turns the inner rect a quarter turn about its centre. */
    public void rotate() {
        float cx = inner.centerX();
        float cy = inner.centerY();
        float w = inner.width();
        float h = inner.height();
        // Width and height swap about the centre, and the aspect terms swap too, so a 16:9 lock
        // becomes 9:16 and matches the turned rect.
        inner.set(cx - h / 2, cy - w / 2, cx + h / 2, cy + w / 2);
        float a = aspectW;
        aspectW = aspectH;
        aspectH = a;
        angle = (angle + 90) % 360;
        // The turned rect may stick out of the outer one, so it is shrunk and moved back in.
        ensureInBounds();
    }

    private void fitToAspect() {
        float ratio = aspectW / aspectH;
        float cx = inner.centerX();
        float cy = inner.centerY();
        float area = inner.width() * inner.height();
        // w = sqrt(area * ratio) and h = w / ratio give w * h = area and w / h = ratio.
        float w = (float) Math.sqrt(area * ratio);
        float h = w / ratio;
        // A same-area rect that is too wide or too tall is capped to the outer size and loses
        // area; the centre is kept, and callers run ensureInBounds afterwards to move it inside.
        if (w > outer.width()) {
            w = outer.width();
            h = w / ratio;
        }
        if (h > outer.height()) {
            h = outer.height();
            w = h * ratio;
        }
        inner.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private static boolean isCorner(int edges) {
        return (edges & (LEFT | RIGHT)) != 0 && (edges & (TOP | BOTTOM)) != 0;
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }
}
