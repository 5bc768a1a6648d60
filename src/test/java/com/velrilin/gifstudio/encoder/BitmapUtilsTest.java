/*
 * Tests BitmapUtils colour matching on one-row ARGB_8888 bitmaps. It covers snapping near colours
 * to a key, picking a key no pixel uses, and clearing key-coloured pixels to transparent.
 */
package com.velrilin.gifstudio.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour-key rules the encoding services rest on. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    private static Bitmap bitmap(int... argb) {
        Bitmap b = Bitmap.createBitmap(argb.length, 1, Bitmap.Config.ARGB_8888);
        b.setPixels(argb, 0, argb.length, 0, 0, argb.length, 1);
        return b;
    }

    @Test
    public void keyColourRangeAndTransparency() {
        // Within range on every channel snaps to the key; one channel out of range does not.
        Bitmap b = bitmap(0xFF102030, 0xFF141C34, 0xFF102036, 0xFFFFFFFF);
        // Pixel 1 is 4 away on each channel, within the tolerance of 4, so it snaps to the key.
        // Pixel 2's blue is 6 away, so it is kept.
        BitmapUtils.replaceColorsInRange(b, 0xFF102030, 4);
        assertEquals(0xFF102030, b.getPixel(1, 0));
        assertEquals(0xFF102036, b.getPixel(2, 0));
        // Returns -1 while every pixel is still opaque.
        assertEquals(-1, BitmapUtils.hasTransparentColor(b));

        // The chosen key is a colour no pixel has.
        int key = BitmapUtils.selectTransparentColor(b) | 0xFF000000;
        for (int x = 0; x < 4; x++) assertNotEquals(key, b.getPixel(x, 0));
        // Every pixel counts, also in an image wider than 256: colours 0..599 leave 600 free.
        int[] wide = new int[600];
        for (int i = 0; i < wide.length; i++) wide[i] = 0xFF000000 | i;
        Bitmap w = Bitmap.createBitmap(300, 2, Bitmap.Config.ARGB_8888);
        w.setPixels(wide, 0, 300, 0, 0, 300, 2);
        // The 300x2 image uses values 0 to 599, and 600 is returned, above all of them.
        assertEquals(600, BitmapUtils.selectTransparentColor(w));

        // With tolerance 6, pixel 2 (blue 6 away) is also cleared to 0, while white is far off on
        // every channel.
        BitmapUtils.setTransparentColor(b, 0xFF102030, 6);
        assertEquals(0, b.getPixel(0, 0));
        assertEquals(0, b.getPixel(2, 0));
        assertEquals(0xFFFFFFFF, b.getPixel(3, 0));
        assertEquals(0, BitmapUtils.hasTransparentColor(b));
    }
}
