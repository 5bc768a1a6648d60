/*
 * Stateless helpers called from view drawing code; the drawing methods take rects in canvas
 * coordinates, and the matrix from setImageToScreenMatrix maps image coordinates into that space.
 * Each method builds its own Paint on every call unless the caller passes one in, and none of them
 * keeps anything between calls.
 */
package com.velrilin.gifstudio.gui.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Static drawing and matrix helpers for the crop views: the image-to-screen matrix, the shade
 * around the crop, its frame and guides, the aspect spotlight and the handles.
 */
public class CropRenderer {
    /**
     * Half-transparent black; drawShade's bands never overlap, so every dimmed pixel gets this
     * alpha only once.
     */
    private static final int SHADE_COLOR = 0x88000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int GUIDE_COLOR = 0x99FFFFFF;

    /**
     * Sets m to turn image by rotation degrees about its centre and fit it, centred and with its
     * aspect kept, into screen. False (and m untouched) when either rect is empty.
     */
    public static boolean setImageToScreenMatrix(Matrix m, RectF image, RectF screen, int rotation) {
        if (image.width() <= 0 || image.height() <= 0 || screen.width() <= 0 || screen.height() <= 0) {
            return false;
        }
        Matrix rotate = new Matrix();
        // Rotation is about the image centre, and mapRect gives the bounding box of the turned
        // image: a 400 x 200 image at 90 degrees becomes a 200 x 400 box, which fits a 1000 x 1000
        // screen at scale 2.5 as 500 x 1000, centred.
        rotate.setRotate(rotation, image.centerX(), image.centerY());
        RectF turned = new RectF(image);
        rotate.mapRect(turned);
        Matrix fit = new Matrix();
        fit.setRectToRect(turned, screen, Matrix.ScaleToFit.CENTER);
        // m becomes rotate followed by fit: set copies the rotation, and postConcat applies the
        // fit after it.
        m.set(rotate);
        m.postConcat(fit);
        return true;
    }

    /** Dims the canvas outside rect. */
    public static void drawShade(Canvas canvas, RectF rect) {
        Paint p = new Paint();
        p.setColor(SHADE_COLOR);
        p.setStyle(Paint.Style.FILL);
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // The top and bottom bands span the full width, and the side bands span only the rect's
        // height, so no pixel is painted twice and darkened more.
        canvas.drawRect(0, 0, w, rect.top, p);
        canvas.drawRect(0, rect.bottom, w, h, p);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, p);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, p);
    }

    /** Fills the part of outer that lies outside inner with paint. */
    public static void drawShadows(Canvas canvas, Paint paint, RectF inner, RectF outer) {
        // Uses the same four-band split as drawShade, limited to outer and painted with the
        // caller's paint.
        canvas.drawRect(outer.left, outer.top, outer.right, inner.top, paint);
        canvas.drawRect(outer.left, inner.bottom, outer.right, outer.bottom, paint);
        canvas.drawRect(outer.left, inner.top, inner.left, inner.bottom, paint);
        canvas.drawRect(inner.right, inner.top, outer.right, inner.bottom, paint);
    }

    /** The outline of the crop rect. */
    public static void drawCropFrame(Canvas canvas, RectF rect) {
        Paint p = new Paint();
        p.setColor(FRAME_COLOR);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        canvas.drawRect(rect, p);
    }

    /** Lines at the thirds of the crop rect. */
    public static void drawGuides(Canvas canvas, RectF rect) {
        Paint p = new Paint();
        p.setColor(GUIDE_COLOR);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        // Draws two vertical and two horizontal lines, at one third and two thirds of the rect,
        // for i = 1 and 2.
        float dx = rect.width() / 3;
        float dy = rect.height() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(rect.left + i * dx, rect.top, rect.left + i * dx, rect.bottom, p);
            canvas.drawLine(rect.left, rect.top + i * dy, rect.right, rect.top + i * dy, p);
        }
    }

    /**
     * Centres the largest x:y rect in rect, dims the rest of rect with fill and outlines the
     * centred rect with stroke. Nothing for a non-positive ratio.
     */
    public static void drawAspectGuides(Canvas canvas, RectF rect, float x, float y, Paint stroke, Paint fill) {
        if (x <= 0 || y <= 0) {
            return;
        }
        float w = rect.width();
        // Starts from the full width and falls back to the full height when the spot would be too
        // tall: in a 300 x 200 rect, 16:9 gives 300 x 168.75, while 1:1 would need h 300, so it
        // becomes 200 x 200.
        float h = w * y / x;
        if (h > rect.height()) {
            h = rect.height();
            w = h * x / y;
        }
        RectF spot = new RectF(rect.centerX() - w / 2, rect.centerY() - h / 2,
                rect.centerX() + w / 2, rect.centerY() + h / 2);
        // Sets the caller's fill paint to FILL style, a change the caller keeps after this call.
        fill.setStyle(Paint.Style.FILL);
        drawShadows(canvas, fill, spot, rect);
        canvas.drawRect(spot, stroke);
    }

    /**
     * Draws the handle drawable, size px wide, at the corners and, unless the aspect is fixed, at
     * the edge middles. While edges are selected only the handles on them are drawn.
     */
    public static void drawIndicators(Canvas canvas, Drawable handle, int size, RectF rect,
                                      boolean fixedAspect, int selection) {
        if (handle == null) {
            return;
        }
        // Handles are filtered only for an edge selection; MOVE and NONE draw every handle.
        boolean edges = selection != CropBounds.NONE && selection != CropBounds.MOVE;
        float[] xs = {rect.left, rect.centerX(), rect.right};
        float[] ys = {rect.top, rect.centerY(), rect.bottom};
        int[] xBits = {CropBounds.LEFT, 0, CropBounds.RIGHT};
        int[] yBits = {CropBounds.TOP, 0, CropBounds.BOTTOM};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i == 1 && j == 1) {
                    continue;
                }
                boolean corner = i != 1 && j != 1;
                if (!corner && fixedAspect) {
                    continue;
                }
                // Each handle's bits name the edges it sits on: with LEFT | TOP selected, the
                // left-middle (LEFT) and top-left (LEFT | TOP) handles are drawn, but bottom-left
                // (LEFT | BOTTOM) is skipped.
                int bits = xBits[i] | yBits[j];
                if (edges && (selection & bits) != bits) {
                    continue;
                }
                // Integer halving puts an odd-sized handle one pixel off centre: size 25 spans
                // from x - 12 to x + 13.
                int half = size / 2;
                handle.setBounds((int) xs[i] - half, (int) ys[j] - half,
                        (int) xs[i] - half + size, (int) ys[j] - half + size);
                handle.draw(canvas);
            }
        }
    }
}
