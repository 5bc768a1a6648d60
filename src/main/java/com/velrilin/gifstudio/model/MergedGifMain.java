/*
 * Presents two GIF sources as one playable sequence: this object's frames trimmed to a start..end
 * range, followed by the range of an optional child instance of the same class. Source index 0
 * addresses this object and 1 the child, which addImage creates on first use; the per-source range
 * queries and setters forward to whichever one holds the frames. The overridden path, duration and
 * count methods map a combined index onto the owning source, so playback reads both without
 * copying. buildMergedList later copies both ranges into one frame list and drops the child, after
 * which the combined view is just this object's full list.
 */
package com.velrilin.gifstudio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class MergedGifMain extends GifMain {

    private int start, end;
    private MergedGifMain child = null;
    private boolean merged = false;
    /**
     * Replaced on every newInstance call; child instances built directly through the constructor
     * never touch it.
     */
    private static MergedGifMain instance = null;
    /**
     * Stays -1 until addImage or selectSource picks a source; reset leaves it unchanged.
     */
    private int selectedSource = -1;

    private MergedGifMain(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
        initOutputFile();
        setTransition(TransitionType.Auto);
    }

    public static MergedGifMain newInstance(Context context, FragmentManager fragmentManager) {
        instance = new MergedGifMain(context, fragmentManager);
        return instance;
    }

    // Source 0 is this GIF, source 1 is the child GIF appended after it.
    public boolean selectSource(int sourceIndex) {
        if (isSourceAvailable(sourceIndex)) {
            this.selectedSource = sourceIndex;
            return true;
        }
        return false;
    }

    public boolean isSourceAvailable(int sourceIndex) {
        return (sourceIndex == 0 && loading) || (sourceIndex == 1 && child != null && child.isLoaded());
    }

    public ArrayList<String> getSourcePaths(int sourceIndex) {
        if(sourceIndex == 0 && loading) {
            return super.getFrameNumbers();
        }
        if(sourceIndex == 1 && child != null && child.isLoaded()) {
            return child.getFrameNumbers();
        }
        return null;
    }

    public int getSourceStart(int sourceIndex) {
        if(sourceIndex == 0) {
            return getStart();
        }
        if(sourceIndex == 1 && child != null && child.isLoaded()) {
            return child.getStart();
        }
        return 0;
    }

    public int getSourceEnd(int sourceIndex) {
        if(sourceIndex == 0) {
            return getEnd();
        }
        if(sourceIndex == 1 && child != null && child.isLoaded()) {
            return child.getEnd();
        }
        return 0;
    }

    @Override
    public synchronized  boolean isLoaded(){
        // A child still loading holds back the whole sequence, since the result then depends on
        // the child.
        if(!loading) {
            return false;
        } else if(child != null) {
            return child.isLoaded();
        } else {
            return true;
        }
    }

    @Override
    protected void onLoadFinished() {
        // Every newly loaded source, the child included, starts with its range covering all of its
        // raw frames.
        fitToScreen(0, super.getFrameCount() - 1);
    }

    public synchronized void setRangeForSource(int start, int end, int sourceIndex) {
        if(sourceIndex == 0) {
            fitToScreen(start, end);
        } else if(sourceIndex == 1 && child != null && child.isLoaded()) {
            child.fitToScreen(start, end);
        }
    }

    public void addImage(Uri imageUri, int sourceIndex) {
        if(sourceIndex == 0) {
            setSourceUri(imageUri);
            selectedSource = 0;
        } else if(sourceIndex == 1) {
            if(child == null) {
                // The child shares this object's context and fragment manager; later calls reuse
                // it and only change its URI.
                child = new MergedGifMain(context, getFragmentManager());
            }
            child.setSourceUri(imageUri);
            selectedSource = 1;
        }
    }

    public int broadcastFrameExtracted() {
        return selectedSource;
    }

    public synchronized void buildMergedList() {
        ArrayList<Frame> childFrames = new ArrayList<>();
        // Frames are copied, so the new list does not share Frame objects with the old list or the
        // dropped child.
        for(int i = start; i <= end; ++i) {
            Frame frame = getFrame(i);
            childFrames.add(frame.copy());
        }
        if(child != null && child.isLoaded()) {
            for(int i = child.getStart(); i <= child.getEnd(); ++i) {
                Frame frame = child.getFrame(i);
                childFrames.add(frame.copy());
            }
        }
        setFrames(childFrames);
        child = null;
        // The range is reset after setFrames so it spans the new list. For example, an own range
        // of 2..5 (4 frames) plus a child range of 0..2 (3 frames) gives 7 frames and end 6.
        start = 0;
        end = childFrames.size() - 1;
        merged = true;
    }

    public boolean isMerged() {
        return merged;
    }

    public void reset() {
        child = null;
        loading = false;
        start = 0;
        end = 0;
        merged = false;
    }

    public int getRangeSize() {
        return end - start + 1;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void fitToScreen(int start, int end) {
        // This checks against the base class's raw frame count, not the combined count, and an
        // invalid request keeps the previous range. With 10 frames, (2,5) is accepted and (3,10)
        // is ignored.
        if (start < 0 || end >= super.getFrameCount() ||
                end < start) {
            return;
        }
        this.start = start;
        this.end = end;
    }

    @Override
    public String getFramePath(final int index) {
        int rangeSize = getRangeSize();
        // With range 2..5, index 3 reads own frame 5 and index 4 becomes child index 0, which the
        // child offsets by its own start.
        if(index < rangeSize) {
            return super.getFramePath(getStart() + index);
        } else if(index < getFrameCount() && isLoaded()){
            return child.getFramePath(index - rangeSize);
        } else {
            return null;
        }
    }

    @Override
    public int getFrameCount() {
        if(child != null && child.isLoaded()) {
            return child.getFrameCount() + getRangeSize();
        }
        return getRangeSize();
    }

    @Override
    public int getScaledFrameDuration(int index) {
        int rangeSize = getRangeSize();
        if(index < rangeSize) {
            return super.getScaledFrameDuration(getStart() + index);
        } else if(index < getFrameCount() && isLoaded()){
            return child.getScaledFrameDuration(index - rangeSize);
        } else {
            // Indices outside both ranges get a fixed default duration.
            return 333;
        }
    }

    @Override
    public int wrapIndex(int index){
        // Past the end, the index wraps to 0 only when playing forward; a negative index always
        // wraps to the last frame.
        if(!isReverse() && index >= getFrameCount()){
            index = 0;
        } else if(index < 0){
            index = getFrameCount() -1;
        }
        return index;
    }

    @Override
    public int getNextIndex(int index){
        if(!isReverse()) {
            // With 6 frames, a forward step from 5 gives 6, which wraps to 0.
            return wrapIndex(index + 1);
        } else {
            return wrapIndex(index - 1);
        }
    }

    @Override
    public Bitmap getFrameBitmap(int index) {
        // An out-of-range index is wrapped first, and a null path yields a null bitmap.
        if(index < 0 || index >= getFrameCount()) {
            index = wrapIndex(index);
        }
        String path = getFramePath(index);
        Bitmap bmp = null;
        if(path != null) {
            bmp = loadBitmap(path);
        }
        return bmp;
    }

}
