/*
 * Stateless helpers for wrapping angles, fitting a rect with its aspect kept, and mapping a rect
 * from one coordinate frame into another.
 */
package com.velrilin.gifstudio.gui.crop;

import android.graphics.Rect;
import android.graphics.RectF;

/** Angle and rect mapping helpers for the crop views and the GIF-in-GIF layout. */
public class RotationUtils {

    /** The angle as a quarter turn 0, 90, 180 or 270; other angles give their value mod 360. */
    public static int normalizeAngle(float degrees) {
        // Rounds first, then wraps: -90 gives -90 % 360 = -90, which is moved to 270, and 359.6
        // rounds to 360 and gives 0.
        int a = Math.round(degrees) % 360;
        return a < 0 ? a + 360 : a;
    }

    /** The size of src fitted, with its aspect kept, into bounds, at the origin. */
    public static Rect fitRect(Rect bounds, Rect src) {
        // The smaller scale factor keeps both sides inside: bounds 100 x 50 and src 400 x 400 give
        // 0.125, so 50 x 50; the floor of 1 keeps a tiny result non-empty.
        float scale = Math.min(bounds.width() / (float) src.width(), bounds.height() / (float) src.height());
        return new Rect(0, 0, Math.max(1, Math.round(src.width() * scale)),
                Math.max(1, Math.round(src.height() * scale)));
    }

    /** inner, given in the space of outer, mapped into the space of target. */
    public static RectF computeRect(RectF inner, RectF outer, RectF target) {
        // Scales each axis separately, so the aspect is not kept: inner (10, 10, 20, 20) in outer
        // (0, 0, 100, 100) mapped to target (0, 0, 200, 50) gives (20, 5, 40, 10).
        float sx = target.width() / outer.width();
        float sy = target.height() / outer.height();
        return new RectF(target.left + (inner.left - outer.left) * sx,
                target.top + (inner.top - outer.top) * sy,
                target.left + (inner.right - outer.left) * sx,
                target.top + (inner.bottom - outer.top) * sy);
    }
}
