/*
 * Multiplies every coordinate by one factor about the origin, so (10, 20, 30, 40) at scale 2
 * becomes (20, 40, 60, 80).
 */
package com.velrilin.gifstudio.gui.crop;

import android.graphics.RectF;

/** Scales rects about the origin. */
public class RectTransformer {

    /** A new rect with every side of r multiplied by scale. */
    public static RectF scaleRect(RectF r, float scale) {
        return new RectF(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale);
    }
}
