/*
 * Unit checks of CropBounds with no view involved. model builds a 100x100 inner rect at (100,100)
 * inside a 400x300 outer rect, with a touch tolerance of 10 and a minimum inner side of 20. The
 * tests cover hit-testing touches to edges, corners or the move handle, dragging and resizing
 * clamped to the outer rect, and locking the aspect ratio. Within a test each step starts from the
 * rect left by the previous one, so the expected values are traced from earlier results.
 */
package com.velrilin.gifstudio.gui.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropBoundsTest {

    private static CropBounds model() {
        CropBounds b = new CropBounds(new RectF(0, 0, 400, 300), new RectF(100, 100, 200, 200), 0);
        b.setTouchTolerance(10);
        b.setMinInnerSize(20);
        return b;
    }

    /**
     * A 0.01 tolerance absorbs float rounding in the model's arithmetic.
     */
    private static void assertRect(RectF expected, RectF actual) {
        assertEquals(expected.left, actual.left, 0.01f);
        assertEquals(expected.top, actual.top, 0.01f);
        assertEquals(expected.right, actual.right, 0.01f);
        assertEquals(expected.bottom, actual.bottom, 0.01f);
    }

    @Test
    public void handleHitTest() {
        CropBounds b = model();
        // (102,150) is 2 from the left edge, within the tolerance of 10, and mid-height, so only
        // LEFT is chosen. (198,195) is near both the right and the bottom edge, giving that
        // corner. (150,150) lies deep inside and gives MOVE, and (300,250) lies outside.
        assertTrue(b.selectEdgeAt(102, 150));
        assertEquals(CropBounds.LEFT, b.getSelectState());
        assertTrue(b.selectEdgeAt(198, 195));
        assertEquals(CropBounds.RIGHT | CropBounds.BOTTOM, b.getSelectState());
        assertTrue(b.selectEdgeAt(150, 150));
        assertEquals(CropBounds.MOVE, b.getSelectState());
        assertTrue(b.isDragging());
        assertFalse(b.selectEdgeAt(300, 250));
        assertEquals(CropBounds.NONE, b.getSelectState());
        // opposite edges are no selection
        assertFalse(b.selectEdge(CropBounds.LEFT | CropBounds.RIGHT));
        // with a fixed aspect a lone edge turns into the corner on the touched half
        b.setAspectRatio(1, 1);
        // Under a 1:1 lock, y 120 lies in the top half of 100..200, so the left touch becomes the
        // top-left corner.
        assertTrue(b.selectEdgeAt(102, 120));
        assertEquals(CropBounds.LEFT | CropBounds.TOP, b.getSelectState());
        assertFalse(b.selectEdge(CropBounds.LEFT));
    }

    @Test
    public void movesAndResizesWithinBounds() {
        CropBounds b = model();
        b.selectEdge(CropBounds.MOVE);
        // A move of (500,-150) is clamped: the right edge stops at 400 and the top at 0, and the
        // 100x100 size is kept.
        assertTrue(b.moveCurrentSelection(500, -150));
        assertRect(new RectF(300, 0, 400, 100), b.getFirstRect());

        b.selectEdge(CropBounds.LEFT | CropBounds.BOTTOM);
        // Dragging the left-bottom corner by (-50,30) puts the left edge at 300-50=250 and the
        // bottom at 100+30=130.
        b.moveCurrentSelection(-50, 30);
        assertRect(new RectF(250, 0, 400, 130), b.getFirstRect());
        // the right edge cannot pass the outer rect, the left not below the minimum side
        b.selectEdge(CropBounds.LEFT);
        // The left edge asked to move 500 stops at 380, leaving the minimum side of 20 before the
        // right edge at 400.
        b.moveCurrentSelection(500, 0);
        assertRect(new RectF(380, 0, 400, 130), b.getFirstRect());
        b.selectEdge(CropBounds.NONE);
        assertFalse(b.moveCurrentSelection(10, 10));

        // an inner rect larger than the outer one is shrunk into it
        b.setRects(new RectF(-50, -50, 500, 100), new RectF(0, 0, 400, 300));
        assertRect(new RectF(0, 0, 400, 150), b.getFirstRect());
    }

    @Test
    public void aspectLock() {
        CropBounds b = model();
        // A zero term is refused and leaves the ratio free.
        assertFalse(b.setAspectRatio(0, 1));
        assertFalse(b.isFixedAspect());
        assertTrue(b.setAspectRatio(4, 1));
        assertTrue(b.isFixedAspect());
        // The 100x100 rect, area 10000 and centre (150,150), becomes 200x50 at 4:1, which spans
        // 50..250 across and 125..175 down.
        RectF r = b.getFirstRect();
        // centre and area kept, ratio 4:1
        assertRect(new RectF(50, 125, 250, 175), r);

        // a corner drag keeps the ratio, anchored at the opposite corner, and stops at the bounds
        b.selectEdge(CropBounds.RIGHT | CropBounds.BOTTOM);
        // Widening by 40 from the right-bottom corner keeps left 50 and top 125, and the height
        // follows the width at 4:1.
        b.moveCurrentSelection(40, 0);
        r = b.getFirstRect();
        assertEquals(4f, r.width() / r.height(), 0.001f);
        assertEquals(50, r.left, 0.01f);
        assertEquals(125, r.top, 0.01f);
        // A huge drag stops when the right edge reaches 400, and the ratio still holds.
        b.moveCurrentSelection(1000, 1000);
        r = b.getFirstRect();
        assertEquals(400, r.right, 0.01f);
        assertEquals(4f, r.width() / r.height(), 0.001f);

        b.clearAspectRatio();
        b.selectEdge(CropBounds.BOTTOM);
        b.moveCurrentSelection(0, 50);
        // After the locked drag the rect is 350 wide and 87.5 high from top 125. With the ratio
        // cleared, a bottom drag of 50 moves only the bottom, to 262.5.
        assertEquals(125 + 87.5f + 50, b.getFirstRect().bottom, 0.01f);
    }
}
