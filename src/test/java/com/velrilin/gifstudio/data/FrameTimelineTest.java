/*
 * Checks FrameTimeline's repeat alignment on two frame lists of different total length, by summing
 * the pair durations and tracking the highest first-list index used.
 */
package com.velrilin.gifstudio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class FrameTimelineTest {

    /**
     * Builds count frames named f0.png, f1.png and so on, each lasting duration ms.
     */
    private static ArrayList<GifFrame> frames(int count, int duration) {
        ArrayList<GifFrame> list = new ArrayList<GifFrame>();
        for (int i = 0; i < count; i++) {
            list.add(new GifFrame("f" + i + ".png", duration));
        }
        return list;
    }

    @Test
    public void repeatAlignmentPlaysTheShortGifWholeTimesOverTheLongOne() {
        // 300 ms against 1000 ms: three passes of the short GIF (900 ms), stretched to 1000 ms.
        FrameTimeline timeline = new FrameTimeline();
        timeline.setFirstFrames(frames(3, 100));
        timeline.setSecondFrames(frames(4, 250));
        assertTrue(timeline.alignRepeatAdjShort());

        int total = 0;
        int lastFirst = -1;
        for (int i = 0; i < timeline.getPairCount(); i++) {
            total += timeline.getPairDuration(i);
            lastFirst = Math.max(lastFirst, timeline.getPair(i).getFirstIndex());
        }
        // Three passes of three frames give first-list indexes 0 to 8, so the largest is 8.
        assertEquals(8, lastFirst);
        // Stretching 900 ms to 1000 ms makes each 100 ms frame about 111.1 ms, so rounding can
        // leave the sum slightly off; a 2 ms error is allowed.
        assertTrue("total " + total, Math.abs(total - 1000) <= 2);
        // The long GIF keeps its own timing.
        assertEquals(1000, totalOf(timeline.getSecondFrames()));
    }

    private static int totalOf(ArrayList<GifFrame> list) {
        int total = 0;
        for (GifFrame frame : list) {
            total += frame.getDuration();
        }
        return total;
    }
}
