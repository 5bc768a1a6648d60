/*
 * Extends GifSource with a sub-range of its own frames and an optional second RangedSource whose
 * range follows it, so two GIFs can be trimmed and joined. getFramePath, getScaledFrameDelay,
 * getFrameCount and wrapIndex work on the combined sequence: indexes below the range length fall
 * in this range, and higher ones fall in the second source. setSource loads either part by Uri,
 * setSourceRange trims it, and commitRange copies both ranges into one new frame list.
 * onFramesReady resets the range to all frames after each extraction.
 */
package com.velrilin.gifstudio.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.velrilin.gifstudio.image.BitmapLoader;

import java.util.ArrayList;

public class RangedSource extends GifSource {

    /**
     * Last instance from create2; kept apart from GifSource's instance, which create2 leaves
     * unchanged.
     */
    private static RangedSource instance2 = null;

    private RangedSource secondSource = null;

    private int rangeStart;
    private int rangeEnd;
    private boolean rangeApplied = false;
    /**
     * Part being edited, 0 for this source and 1 for the second; -1 until setSource or
     * selectSource sets it.
     */
    private int activeSource = -1;

    /**
     * Private: instances come from create2, or from setSource for the second part.
     */
    private RangedSource(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
        loadDefaultFile();
        setTransitionMode(TransitionMode.Auto);
    }

    public static RangedSource create2(Context activityContext, FragmentManager fragmentManager) {
        instance2 = new RangedSource(activityContext, fragmentManager);
        return instance2;
    }

    /**
     * Only a loaded part can be selected; otherwise activeSource is unchanged and false is
     * returned.
     */
    public boolean selectSource(int index) {
        if (isSourceReady(index)) {
            activeSource = index;
            return true;
        }

        return false;
    }

    /**
     * Part 0 uses this instance's own flag, not isLoaded, so it does not wait for the second
     * source.
     */
    public boolean isSourceReady(int index) {
        return index == 0 && loaded || index == 1 && secondSource != null && secondSource.isLoaded();
    }

    public ArrayList<String> getSourceFrameNames(int index) {
        return index == 0 && loaded ?
                super.getFrameNumbers() :
                (index == 1 && secondSource != null && secondSource.isLoaded() ?
                        secondSource.getFrameNumbers() :
                        null);
    }

    /**
     * Part 0 reports its range even before loading, while part 1 reports 0 when it is absent or
     * not loaded.
     */
    public int getSourceRangeStart(int index) {
        return index == 0 ?
                getRangeStart() :
                (index == 1 && secondSource != null && secondSource.isLoaded() ?
                        secondSource.getRangeStart() :
                        0);
    }

    public int getSourceRangeEnd(int index) {
        return index == 0 ?
                getRangeEnd() :
                (index == 1 && secondSource != null && secondSource.isLoaded() ?
                        secondSource.getRangeEnd() :
                        0);
    }

    public int getActiveSource() {
        return activeSource;
    }

    /**
     * Copies the frames of this range, then those of the second range, into one list that replaces
     * this source's frames. The range then covers that whole list, and the second source is let go.
     */
    public synchronized void commitRange() {
        ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
        int idx;
        // Runs over raw frame indexes, inclusive at both ends.
        for (idx = getRangeStart(); idx <= getRangeEnd(); idx++) {
            frames.add(getFrame(idx).copy());
        }

        if (secondSource != null && secondSource.isLoaded()) {
            for (idx = secondSource.getRangeStart(); idx <= secondSource.getRangeEnd(); idx++) {
                frames.add(secondSource.getFrame(idx).copy());
            }
        }

        // setFrames marks this source loaded, and the range reset uses super.getFrameCount to
        // cover the whole new list. A range of 2..4 plus a second range of 0..1 yields 5 frames
        // and range 0..4.
        setFrames(frames);
        rangeApplied = true;
        secondSource = null;
        setRange(0, super.getFrameCount() - 1);
    }

    public boolean isRangeApplied() {
        return rangeApplied;
    }

    /**
     * Clears the loaded flag, range and second source; existing frames and their files are left in
     * place.
     */
    public void reset() {
        loaded = false;
        rangeStart = 0;
        rangeEnd = 0;
        secondSource = null;
        rangeApplied = false;
    }

    /**
     * Inclusive count, so range 0..0 has length 1, even before anything is loaded.
     */
    public int getRangeLength() {
        return rangeEnd - rangeStart + 1;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Ignored unless 0 <= start <= end < raw frame count; with 10 frames, 3..9 is accepted and
     * 3..10 is not.
     */
    public void setRange(int start, int end) {
        if (start >= 0 && end < super.getFrameCount() && end >= start) {
            rangeStart = start;
            rangeEnd = end;
        }
    }

    public synchronized void setSourceRange(int index1, int index2, int which) {
        if (which == 0) {
            setRange(index1, index2);
        } else if (which == 1 && secondSource != null && secondSource.isLoaded()) {
            secondSource.setRange(index1, index2);
        }
    }

    /**
     * Draws a frame of the combined sequence with no rotation and no colour keying, clearing the
     * target first. An index outside 0..getFrameCount-1 is first passed through wrapIndex.
     */
    @Override
    public void drawFrame(int index, Bitmap targetBitmap) {
        if (targetBitmap != null && !targetBitmap.isRecycled()) {
            int frameIndex = index >= 0 && index < getFrameCount() ?
                    index :
                    wrapIndex(index);
            int targetWidth = getTargetWidth();
            int targetHeight = getTargetHeight();

            final Bitmap bitmap = BitmapLoader.decodeScaled(getFramePath(frameIndex),
                    getTargetWidth(),
                    getTargetHeight(),
                    null);

            if (bitmap == null) {
                return;
            }

            final Matrix matrix = computeFrameMatrix(0, bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight, true);

            if (targetBitmap != null && !targetBitmap.isRecycled()) {
                Canvas canvas = new Canvas(targetBitmap);
                targetBitmap.eraseColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, matrix, new Paint());

                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
    }

    /**
     * Part 0 deletes the files of its current frames before loading. Part 1 creates the second
     * source on first use, or deletes its old frame files, and then loads. The loaded part becomes
     * active.
     */
    public void setSource(Uri uri, int which) {
        if (which == 0) {
            FileUtils.deleteFiles(getFramePaths());
            setGifUri(uri);
            activeSource = 0;
        } else if (which == 1) {
            if (secondSource == null) {
                secondSource = new RangedSource(context, getFragmentManager());
            } else {
                FileUtils.deleteFiles(secondSource.getFramePaths());
            }
            secondSource.setGifUri(uri);
            activeSource = 1;
        }
    }

    /**
     * Below the range length, an index maps into this range, so range 5..9 with index 2 gives raw
     * frame 7. Higher indexes up to getFrameCount go to the second source at index minus range
     * length; anything else gives null.
     */
    @Override
    public String getFramePath(int index) {
        String path = null;
        int length = getRangeLength();
        if (index < length) {
            path = super.getFramePath(getRangeStart() + index);
        } else if (index < getFrameCount() && isLoaded()) {
            path = secondSource.getFramePath(index - length);
        }
        return path;
    }

    @Override
    public int getScaledFrameDelay(int index) {
        // 333 is returned for indexes outside the combined sequence.
        int delay = 333;
        int length = getRangeLength();
        if (index < length) {
            delay = super.getScaledFrameDelay(getRangeStart() + index);
        } else if (index < getFrameCount() && isLoaded()) {
            delay = secondSource.getScaledFrameDelay(index - length);
        }
        return delay;
    }

    /**
     * Adds this range's length to the second source's count, which its own override also limits to
     * its range.
     */
    @Override
    public int getFrameCount() {
        return secondSource != null && secondSource.isLoaded() ?
                secondSource.getFrameCount() + getRangeLength() :
                getRangeLength();
    }

    @Override
    public int getNextIndex(int index) {
        return wrapIndex(isReverse() ? index - 1 : index + 1);
    }

    @Override
    public int wrapIndex(int index) {
        if (!isReverse() && index >= getFrameCount()) {
            index = 0;
        } else if (index < 0) {
            index = getFrameCount() - 1;
        }

        return index;
    }

    /**
     * True only when this part has loaded and the second part, if present, has loaded too.
     */
    @Override
    public synchronized boolean isLoaded() {
        return !loaded ? false : secondSource != null ? secondSource.isLoaded() : true;
    }

    /**
     * Resets the range to cover every extracted frame once extraction finishes.
     */
    @Override
    protected void onFramesReady() {
        setRange(0, super.getFrameCount() - 1);
    }
}
