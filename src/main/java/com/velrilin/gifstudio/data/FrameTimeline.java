/*
 * Holds two frame sequences and builds a merged timeline of FramePair steps, each naming one frame
 * from each sequence and how long that step lasts. The align methods clear and rebuild the pair
 * list from the frames' durations, and the shrink, expand and repeat variants first rescale or
 * extend the stored frame copies, so those changes stay in the timeline's frames. fgIndex marks
 * one sequence as foreground, and computeBounds derives a canvas capped at 1024 pixels per side
 * plus the foreground rectangle scaled and clipped into it, cached until recomputed. fromJson and
 * toJson share one key set covering frames, pairs, sizes, alpha, side and rectangle; alignMode is
 * not among them.
 */
package com.velrilin.gifstudio.data;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velrilin.gifstudio.gui.crop.RectTransformer;

public class FrameTimeline {

    /**
     * Steps of the merged timeline in play order, rebuilt by each align method or replaced by
     * setPairs.
     */
    private ArrayList<FramePair> pairs;

    /**
     * The timeline's own copies of the first sequence; null until setFirstFrames gets a non-empty
     * list, and the align methods may rescale or extend them in place.
     */
    private ArrayList<GifFrame> firstFrames;

    private ArrayList<GifFrame> secondFrames;

    /**
     * computeBounds takes the canvas from these when fgIndex is 1 and from the bg sizes when it is
     * 0.
     */
    private int fgWidth, fgHeight;

    private int bgWidth, bgHeight;

    private int alpha = 255;

    /**
     * 0 puts the first sequence in front and 1 the second; getBgIndex is always the other value.
     */
    private int fgIndex = 0;

    /**
     * Placement before scaling; computeBounds multiplies it by the canvas scale factor.
     */
    private RectF fgRect = new RectF();

    /**
     * Together with visibleRect, a cached result of computeBounds; the getters compute both when
     * either is null.
     */
    private Rect outputBounds = null;

    private Rect visibleRect = null;

    private AlignMode alignMode = AlignMode.ALIGN_BEGINNING;

    /**
     * Creates an empty timeline with 1st frames in foreground by default.
     */
    public FrameTimeline() {
        this(true);
    }

    /**
     * Both frame lists start null, so addPair and the align methods need setFirstFrames and
     * setSecondFrames to have run.
     */
    public FrameTimeline(boolean firstFramesInFg) {
        pairs = new ArrayList<FramePair>();
        if(firstFramesInFg) {
            fgIndex = 0;
        } else {
            fgIndex = 1;
        }
    }

    /**
     * Appends copies of the whole list to itself until it holds `multiple` passes, in place. With
     * 3 frames and multiple 3 the list ends with 9 entries, each its own GifFrame.
     */
    private ArrayList<GifFrame> repeatFrames(ArrayList<GifFrame> src, int multiple) {
        int len = src.size();
        for(int i=1; i<multiple; i++) {
            for(int j=0; j<len; j++) {
                src.add(src.get(j).copy());
            }
        }
        return src;
    }

    /**
     * Multiplies each non-null frame's duration by multiple, rounding to the nearest ms, and
     * raises any result under 20 to 20; returns false if a frame hit that floor. For example 30 ms
     * times 0.5 rounds to 15 and is stored as 20.
     */
    private boolean scaleDurations(ArrayList<GifFrame> src, float multiple){
        boolean normal = true;
        int multipliedDur = 0;
        GifFrame frame;
        for(int i=0; i<src.size(); i++) {
            frame = src.get(i);
            if(frame == null) {
                continue;
            }
            multipliedDur = Math.round(frame.getDuration() * multiple);
            if(multipliedDur < 20) {
                multipliedDur = 20;
                normal = false;
            }

            frame.setDuration(multipliedDur);
        }
        return normal;
    }

    /**
     * Sum of non-null frame durations in ms; 0 for an empty list.
     */
    private int totalDuration(ArrayList<GifFrame> src) {
        int total = 0;
        GifFrame frame;
        for(int i=0; i<src.size(); i++) {
            frame = src.get(i);
            if(frame == null) {
                continue;
            }
            total += frame.getDuration();
        }
        return total;
    }

    /**
     * Appends the pair only when both indexes are below their list sizes, with no lower-bound
     * check, and both frame lists must be non-null. The returned count is the same whether or not
     * the pair was accepted, so an unchanged count means it was dropped.
     */
    public int addPair(FramePair pair) {
        if(pairs == null) {
            pairs = new ArrayList<FramePair>();
        }
        if(pair.getFirstIndex() < firstFrames.size() && pair.getSecondIndex() < secondFrames.size())
            pairs.add(pair);

        return pairs.size();
    }

    /**
     * After setFgSize, setBgSize, setFgIndex or toggleSide the cached value stays as it was until
     * computeBounds runs again.
     */
    public Rect getVisibleRect() {
        if(visibleRect == null || outputBounds == null) {
            computeBounds();
        }

        return visibleRect;
    }

    /**
     * Side 0 reads the first sequence through the pair's first index, side 1 the second sequence
     * through its second index; any other side, or a pair position outside the list, yields null.
     */
    public String getFramePath(int side, int pairPos) {
        String path = null;

        if(pairPos < 0 || pairPos >= pairs.size()) {
            return null;
        }

        if(side == 0) {
            path = firstFrames.get(getPair(pairPos).getFirstIndex()).getPath();
        }
        else if(side == 1) {
            path = secondFrames.get(getPair(pairPos).getSecondIndex()).getPath();
        }
        return path;
    }

    /**
     * Any value other than 0 or 1 is ignored, and the cached bounds are not recomputed.
     */
    public void setFgIndex(int index) {
        if(index >= 0 && index <= 1)
            this.fgIndex = index;
    }

    /**
     * Stores the rectangle by reference and recomputes both cached bounds at once, so the sizes
     * and fgIndex must already be set.
     */
    public void setFgRect(RectF rect) {
        this.fgRect = rect;
        this.computeBounds();
    }

    /**
     * A null or empty list leaves the current frames unchanged. Each frame is copied through
     * GifFrame.copy, which applies the 20 ms floor, and later in-place scaling does not reach the
     * caller's frames.
     */
    public void setFirstFrames(ArrayList<GifFrame> gifFrames) {
        if(gifFrames == null || gifFrames.size() <=0) {
            return;
        }
        firstFrames = new ArrayList<GifFrame>();
        for(int i=0; i<gifFrames.size(); i++) {
            firstFrames.add(gifFrames.get(i).copy());
        }
    }

    /**
     * An empty fframes, sframes or pairs array leaves the matching list as it was. A missing key
     * throws and returns false with the earlier steps already applied.
     */
    public boolean fromJson(JSONObject jsonObj) {
        boolean ok = false;

        try {

            JSONArray jsonFrames = jsonObj.getJSONArray("fframes");
            int len = jsonFrames.length();
            JSONObject frameObj = null;
            GifFrame gifFrame = null;
            if(len > 0) {
                ArrayList<GifFrame> tmpFrames = new ArrayList<GifFrame>();
                for(int i=0; i<len; i++) {
                    frameObj = (JSONObject)jsonFrames.get(i);
                    gifFrame = new GifFrame();
                    // The per-frame result is not checked, so a frame whose keys fail is still
                    // added with whatever it read plus the GifFrame defaults.
                    gifFrame.fromJson(frameObj);
                    tmpFrames.add(gifFrame);
                }

                setFirstFrames(tmpFrames);
            }
            jsonFrames = jsonObj.getJSONArray("sframes");
            len = jsonFrames.length();
            if(len > 0) {
                ArrayList<GifFrame> tmpFrames = new ArrayList<GifFrame>();
                for(int i=0; i<len; i++) {
                    frameObj = (JSONObject)jsonFrames.get(i);
                    gifFrame = new GifFrame();
                    gifFrame.fromJson(frameObj);
                    tmpFrames.add(gifFrame);
                }

                setSecondFrames(tmpFrames);
            }

            jsonFrames = jsonObj.getJSONArray("pairs");
            len = jsonFrames.length();
            FramePair framePair = null;
            if(len > 0) {
                ArrayList<FramePair> tmpPairs = new ArrayList<FramePair>();
                for(int i=0; i<len; i++) {
                    frameObj = (JSONObject)jsonFrames.get(i);
                    framePair = new FramePair();
                    framePair.fromJson(frameObj);
                    tmpPairs.add(framePair);
                }

                // setPairs takes the list as is, without the index checks addPair applies.
                setPairs(tmpPairs);
            }

            int originalWidth = jsonObj.getInt("fgOrgW");
            int originalHeight = jsonObj.getInt("fgOrgH");
            setFgSize(originalWidth, originalHeight);

            originalWidth = jsonObj.getInt("bgOrgW");
            originalHeight = jsonObj.getInt("bgOrgH");
            setBgSize(originalWidth, originalHeight);

            setAlpha(jsonObj.getInt("fgAlpha"));

            setFgIndex(jsonObj.getInt("fgIdx"));

            // Kept last because setFgRect runs computeBounds, which reads the sizes and fgIndex
            // restored above.
            setFgRect(GifProject.parseRect(jsonObj.getJSONArray("fgRect")));

            ok = true;
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            ok = false;
        }
        return ok;
    }

    public Rect getOutputBounds() {
        if(visibleRect == null || outputBounds == null) {
            computeBounds();
        }

        return outputBounds;
    }

    public String getCurrentFramePath(int pairPos) {
        int side = getFgIndex();
        return getFramePath(side, pairPos);
    }

    public void setFgSize(int width, int height) {
        this.fgWidth = width;
        this.fgHeight = height;
    }

    public void setSecondFrames(ArrayList<GifFrame> gifFrames) {
        if(gifFrames == null || gifFrames.size() <=0) {
            return;
        }
        secondFrames = new ArrayList<GifFrame>();
        for(int i=0; i<gifFrames.size(); i++) {
            secondFrames.add(gifFrames.get(i).copy());
        }
    }

    public String getOtherFramePath(int pairPos) {
        int side = getBgIndex();
        return getFramePath(side, pairPos);
    }

    public void toggleSide() {
        setFgIndex(1 - getFgIndex());
    }

    public void setBgSize(int width, int height) {
        this.bgWidth = width;
        this.bgHeight = height;
    }

    /**
     * Keeps the caller's list object itself, so later changes by the caller show in the timeline.
     */
    public void setPairs(ArrayList<FramePair> framePairs) {
        pairs = framePairs;
    }

    /**
     * Index into the background sequence for the step at pairPos, or -1 when pairPos is outside
     * the list.
     */
    public int getBgFrameIndex(int pairPos) {
        int side = getBgIndex();
        int retVal = -1;

        if(pairPos < 0 || pairPos >= pairs.size()) {
            return -1;
        }

        if(side == 0) {
            retVal = getPair(pairPos).getFirstIndex();
        }
        else if(side == 1) {
            retVal = getPair(pairPos).getSecondIndex();
        }

        return retVal;
    }

    public boolean isFgSide() {
        return (fgIndex == 0);
    }

    public int getFgIndex() {
        return fgIndex;
    }

    public FramePair getPair(int i) {
        if(pairs == null || i >= pairs.size() || i < 0) {
            return null;
        } else return pairs.get(i);
    }

    public int getBgIndex() {
        return 1 - fgIndex;
    }

    /**
     * Falls back to 333 ms, the same default as a new GifFrame, when no pair exists at index.
     */
    public int getPairDuration(int index) {
        if(pairs == null || index >= pairs.size() || index < 0) {
            return 333;
        }
        return pairs.get(index).getDuration();
    }

    /**
     * Fits the chosen source size within 1024 by 1024 keeping its aspect ratio, then scales fgRect
     * by the width factor and snaps it to whole pixels. Example: 2048x1024 has ratio 2, so the
     * height is 1024/2 = 512 and the canvas is 1024x512; 1500x3000 has ratio 0.5, its derived
     * height 2048 is over 1024, so the canvas is 512x1024 with factor 512/1500.
     */
    public void computeBounds() {
        RectF fgScaledRect;
        float scaleFactor = 0.0f;
        int finalW = 0;
        int finalH = 0;
        float ratio = 0.0f;
        if(!isFgSide()) {
            finalW = fgWidth;
            finalH = fgHeight;
            ratio = (float)fgWidth / fgHeight;
            if(finalW > 1024) {
                int ratioBasedH = (int)(1024 / ratio);
                if(ratioBasedH > 1024) {
                    finalW = (int)(1024 * ratio);
                    finalH = 1024;
                } else {
                    finalW = 1024;
                    finalH = ratioBasedH;
                }
            } else if(finalH > 1024) {
                finalW = (int)(1024 * ratio);
                finalH = 1024;
            }
            // One factor serves both axes, since width and height were shrunk by the same ratio
            // apart from integer truncation.
            scaleFactor = (float)finalW / fgWidth;
            fgScaledRect = RectTransformer.scaleRect(fgRect, scaleFactor);
        } else {
            finalW = bgWidth;
            finalH = bgHeight;
            ratio = (float)bgWidth / bgHeight;
            if(finalW > 1024) {
                int ratioBasedH = (int)(1024 / ratio);
                if(ratioBasedH > 1024) {
                    finalW = (int)(1024 * ratio);
                    finalH = 1024;
                } else {
                    finalW = 1024;
                    finalH = ratioBasedH;
                }
            } else if(finalH > 1024) {
                finalW = (int)(1024 * ratio);
                finalH = 1024;
            }
            scaleFactor = (float)finalW / bgWidth;
            fgScaledRect = RectTransformer.scaleRect(fgRect, scaleFactor);
        }

        this.visibleRect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so snapping never shrinks the
        // rectangle.
        fgScaledRect.roundOut(this.visibleRect);

        int finalFgRectW = this.visibleRect.width();
        int finalFgRectH = this.visibleRect.height();

        // Only the right and bottom edges are trimmed to the canvas; left 900 with width 200 on a
        // 1024-wide canvas leaves width 124.
        if(this.visibleRect.left + this.visibleRect.width() > finalW) {
            finalFgRectW = finalW - this.visibleRect.left;
        }

        if(this.visibleRect.top + this.visibleRect.height() > finalH) {
            finalFgRectH = finalH - this.visibleRect.top;
        }

        if(finalFgRectW != this.visibleRect.width() || finalFgRectH != this.visibleRect.height()) {
            this.visibleRect = new Rect(this.visibleRect.left, this.visibleRect.top, finalFgRectW + this.visibleRect.left, finalFgRectH + this.visibleRect.top);
        }

        this.outputBounds = new Rect(0, 0, finalW, finalH);
    }

    /**
     * Values outside 0..255 are ignored and the previous alpha stays.
     */
    public void setAlpha(int alpha) {
        if(alpha < 0 || alpha > 255)
            return;
        this.alpha = alpha;
    }

    public int getPairCount() {
        return this.pairs.size();
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Returns the stored rectangle itself; changing it does not refresh the cached bounds.
     */
    public RectF getFgRect() {
        return fgRect;
    }

    public int getFgWidth() {
        return fgWidth;
    }

    public int getFgHeight() {
        return fgHeight;
    }

    /**
     * Returns the live list, including any scaling or repetition the align methods applied.
     */
    public ArrayList<GifFrame> getSecondFrames() {
        return secondFrames;
    }

    /**
     * Rebuilds the pairs with both sequences starting at time 0. current is the time covered by
     * the pairs so far, and end1 and end2 mark a boundary in each sequence's time. A frame's
     * remaining time is its duration minus (current - end), or end - current when the boundary
     * lies ahead. Example: first [100,100] and second [150,50] give (0,0,100), (1,0,50), (1,1,50).
     * Returns false, leaving the pairs untouched, when either list is null or empty.
     */
    public boolean alignBeginning() {
        if (firstFrames == null || secondFrames == null || firstFrames.size() == 0 || secondFrames.size() == 0) {
            return false;
        }

        int dur = 0;
        int current = 0;
        int end1 = 0, end2 = 0;
        boolean done = false;
        int idx1 = 0, idx2 = 0;
        pairs = new ArrayList<FramePair>();
        alignMode = AlignMode.ALIGN_BEGINNING;

        while (!done) {
            // The first sequence is used up: each remaining second frame is paired with the last
            // first frame for its remaining time, and the loop ends once both are used up.
            if (idx1 >= firstFrames.size()) {
                if (idx2 >= secondFrames.size()) {
                    done = true;
                } else {
                    dur = secondFrames.get(idx2).getDuration() - (current - end2);
                    FramePair tmpPair = new FramePair(idx1 - 1, idx2, dur);
                    addPair(tmpPair);
                    current += dur;
                    idx2++;
                    end2 = current;
                }
                continue;
            }

            if (end1 > current) {
                dur = end1 - current;
            } else {
                dur = firstFrames.get(idx1).getDuration() - (current - end1);
            }

            // The second sequence is used up: each remaining first frame is paired with the last
            // second frame.
            if (idx2 >= secondFrames.size()) {
                FramePair tmpPair = new FramePair(idx1, idx2 - 1, dur);
                addPair(tmpPair);
                end1 += dur;
                idx1++;
                current += dur;
                continue;
            }

            int dur2 = 0;

            if (end2 > current) {
                dur2 = end2 - current;
            } else {
                dur2 = secondFrames.get(idx2).getDuration() - (current - end2);
            }

            int difference = dur - dur2;
            // A gap over 20 ms emits the shorter remainder and moves on only the side whose frame
            // ends there. If that side's boundary was already ahead of current, current just moves
            // up to it and the same frame is visited again.
            if (Math.abs(difference) > 20) {
                if (difference > 0) {
                    FramePair tmpPair = new FramePair(idx1, idx2, dur2);
                    addPair(tmpPair);
                    if (current >= end2) {
                        end2 += secondFrames.get(idx2).getDuration();
                        idx2++;
                    }
                    current = end2;
                } else {
                    FramePair tmpPair = new FramePair(idx1, idx2, dur);
                    addPair(tmpPair);
                    if (current >= end1) {
                        end1 += firstFrames.get(idx1).getDuration();
                        idx1++;
                    }
                    current = end1;
                }
            } else {
                //difference within threshold: generate a pair with the shorter duration and advance both sets
                if (difference > 0) {
                    FramePair tmpPair = new FramePair(idx1, idx2, dur2);
                    addPair(tmpPair);
                    current += dur2;
                    // The longer side's boundary lands past current by the gap, at most 20 ms, so
                    // with both indexes advanced that side's next step lasts only that gap.
                    end1 = current + difference;
                    end2 = current;
                } else {
                    FramePair tmpPair = new FramePair(idx1, idx2, dur);
                    addPair(tmpPair);
                    current += dur;
                    end2 = current - difference;
                    end1 = current;
                }
                idx2++;
                idx1++;
            }
        }

        return true;
    }

    /**
     * Uses the same stepping as alignBeginning, but the shorter sequence starts late so both end
     * together. Its first boundary is the difference in totals minus 5, or 0 if that is negative,
     * so totals 300 and 1000 give end1 = 695. Until that boundary, steps pair frame 0 of the late
     * sequence with the other sequence's frames. The boundary-ahead shortcut applies only while
     * that sequence's index is 0.
     */
    public boolean alignEnd() {
        if (firstFrames == null || secondFrames == null || firstFrames.size() == 0 || secondFrames.size() == 0) {
            return false;
        }

        int duration = 0;
        int current = 0;
        int end1 = 0, end2 = 0;
        boolean done = false;
        int idx1 = 0, idx2 = 0;

        pairs = new ArrayList<FramePair>();
        alignMode = AlignMode.ALIGN_END;

        //find the set with shorter duration
        int duration1 = totalDuration(firstFrames), duration2 = totalDuration(secondFrames);
        if (duration1 <= duration2) {
            end1 = duration2 - duration1 - 5;
            if (end1 < 0) {
                end1 = 0;
                end2 = 0;
            } else {
                // we have a gap at the beginning of the first frame set's timeline
                end2 = 0;
            }
        } else {
            end2 = duration1 - duration2 - 5;
            if (end2 < 0) {
                end2 = 0;
                end1 = 0;
            } else {
                // we have a gap at the beginning of the second frame set's timeline
                end1 = 0;
            }
        }

        while (!done) {
            if (idx1 >= firstFrames.size()) {
                if (idx2 >= secondFrames.size()) {
                    done = true;
                } else {
                    duration = secondFrames.get(idx2).getDuration() - (current - end2);
                    FramePair tmpPair = new FramePair(idx1 - 1, idx2, duration);
                    addPair(tmpPair);
                    end2 += duration;
                    idx2++;
                    current += duration;
                }
                continue;
            }

            if (idx1 == 0 && end1 > current) {
                duration = end1 - current;
            } else {
                duration = firstFrames.get(idx1).getDuration() - (current - end1);
            }

            if (idx2 >= secondFrames.size()) {
                FramePair tmpPair = new FramePair(idx1, idx2 - 1, duration);
                addPair(tmpPair);
                end1 += duration;
                idx1++;
                current += duration;
                continue;
            }

            // duration2 held the second total, which is not needed after the offset setup above.
            duration2 = 0;

            if (idx2 == 0 && end2 > current) {
                duration2 = end2 - current;
            } else {
                duration2 = secondFrames.get(idx2).getDuration() - (current - end2);
            }

            int difference = duration - duration2;
            if (Math.abs(difference) > 20) {
                if (difference > 0) {
                    FramePair tmpPair = new FramePair(idx1, idx2, duration2);
                    addPair(tmpPair);
                    if (current >= end2) {
                        end2 += secondFrames.get(idx2).getDuration();
                        idx2++;
                    }
                    current = end2;
                } else {
                    FramePair tmpPair = new FramePair(idx1, idx2, duration);
                    addPair(tmpPair);
                    if (current >= end1) {
                        end1 += firstFrames.get(idx1).getDuration();
                        idx1++;
                    }
                    current = end1;
                }
            } else {
                //difference within threshold: generate a pair with the shorter duration and advance both sets
                if (difference > 0) {
                    FramePair tmpPair = new FramePair(idx1, idx2, duration2);
                    addPair(tmpPair);
                    current += duration2;
                    end1 = current + difference;
                    end2 = current;
                } else {
                    FramePair tmpPair = new FramePair(idx1, idx2, duration);
                    addPair(tmpPair);
                    current += duration;
                    end2 = current - difference;
                    end1 = current;
                }
                idx2++;
                idx1++;
            }
        }

        return true;
    }

    /**
     * Scales the longer sequence's durations down by short/long, so totals 400 and 800 give factor
     * 0.5, then pairs from the start. The mode is set after alignBeginning, which sets its own.
     * Scaling changes the stored frames, so it carries into later align calls, and the 20 ms floor
     * can leave the totals unequal.
     */
    public boolean alignShrinkLong() {
        if (firstFrames == null || secondFrames == null || firstFrames.size() == 0 || secondFrames.size() == 0) {
            return false;
        }

        int duration1 = totalDuration(firstFrames), duration2 = totalDuration(secondFrames);
        if(duration1 != duration2) {
            if(duration1 < duration2) {
                float multiple = (float)duration1/(float)duration2;
                scaleDurations(secondFrames, multiple);
            } else {
                float multiple = (float)duration2/(float)duration1;
                scaleDurations(firstFrames, multiple);
            }
        }

        boolean ok = alignBeginning();
        alignMode = AlignMode.ALIGN_SHRINK_LONG;
        return ok;
    }

    /**
     * Stretches the shorter sequence by long/short, so totals 300 and 900 triple each shorter
     * frame, then pairs from the start. Like the shrink variant, it changes the stored frames and
     * sets its mode after alignBeginning.
     */
    public boolean alignExpandShort() {

        if (firstFrames == null || secondFrames == null || firstFrames.size() == 0 || secondFrames.size() == 0) {
            return false;
        }

        int duration1 = totalDuration(firstFrames), duration2 = totalDuration(secondFrames);
        if(duration1 != duration2) {
            if(duration1 < duration2) {
                float multiple = (float)duration2/(float)duration1;
                scaleDurations(firstFrames, multiple);
            } else {
                float multiple = (float)duration1/(float)duration2;
                scaleDurations(secondFrames, multiple);
            }
        }

        boolean ok = alignBeginning();
        alignMode = AlignMode.ALIGN_EXPAND_SHORT;
        return ok;
    }

    /**
     * After whole repetitions, alignExpandShort closes the remaining gap by scaling: 900 against
     * 1000 multiplies each repeated frame by about 1.11. The mode is set after that call, which
     * set its own.
     */
    public boolean alignRepeatAdjShort() {

        if (firstFrames == null || secondFrames == null || firstFrames.size() == 0 || secondFrames.size() == 0) {
            return false;
        }

        boolean ok = false;
        int duration1 = totalDuration(firstFrames), duration2 = totalDuration(secondFrames);
        int multiple = 1;

        if(duration1 != duration2) {
            if(duration1 < duration2) {
                // Integer division: totals 300 and 1000 give a multiple of 3. The set then holds
                // three passes, 900 ms in total. A multiple of 1 adds no repetitions.
                multiple = (int)Math.floor(duration2/duration1);
                if(multiple >= 2) {
                    // repeatFrames extends the list in place and returns it, so the field keeps
                    // the same list object.
                    firstFrames = repeatFrames(firstFrames, multiple);
                }
            } else {
                multiple = (int)Math.floor(duration1/duration2);
                if(multiple >= 2) {
                    secondFrames = repeatFrames(secondFrames, multiple);
                }
            }
            ok = alignExpandShort();
            if(ok)
                alignMode = AlignMode.ALIGN_REPEAT_ADJ_SHORT;
        } else {
            ok = alignExpandShort();
            alignMode = AlignMode.ALIGN_REPEAT_ADJ_SHORT;
        }

        return ok;
    }

    /**
     * Writes the keys fromJson reads; all three lists must be non-null. alignMode and the cached
     * bounds are not written, and a JSONException gives null.
     */
    public JSONObject toJson() {
        JSONObject tl = new JSONObject();
        try {
            JSONArray frames = new JSONArray();
            for(int i=0, len=firstFrames.size(); i<len; i++) {
                frames.put(firstFrames.get(i).toJson());
            }
            tl.put("fframes", frames);

            frames = new JSONArray();
            for(int i=0, len=secondFrames.size(); i<len; i++) {
                frames.put(secondFrames.get(i).toJson());
            }
            tl.put("sframes", frames);

            frames = new JSONArray();
            for(int i=0, len=pairs.size(); i<len; i++) {
                frames.put(pairs.get(i).toJson());
            }

            tl.put("pairs", frames);

            tl.put("fgOrgW", fgWidth);
            tl.put("fgOrgH", fgHeight);

            tl.put("bgOrgW", bgWidth);
            tl.put("bgOrgH", bgHeight);

            tl.put("fgAlpha", alpha);
            tl.put("fgIdx", fgIndex);

            tl.put("fgRect", GifProject.rectToJson(getFgRect()));

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            tl = null;
        }
        return tl;
    }
}
