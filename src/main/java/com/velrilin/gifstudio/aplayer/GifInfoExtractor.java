/*
 * Frame reader for export: the handle is opened for metadata only, and the first seek creates both
 * the canvas and a bitmap of the GIF's size. Each seek composes the requested frame,
 * getCurrentFrame copies it, and getCurrentFrameDuration reports how long it lasts. recycle frees
 * the handle's memory and the bitmap.
 */
package com.velrilin.gifstudio.aplayer;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Reads a GIF's frames one at a time, for export. The constructor throws for a file that is not a
 * readable GIF, so constructing one and recycling it checks a file.
 */
public class GifInfoExtractor {
    private final GifInfoHandle handle;
    private Bitmap buffer = null;

    public GifInfoExtractor(String path) throws IOException {
        // true skips the canvas allocation; the handle creates the canvas on its first seek.
        handle = GifInfoHandle.openFile(path, true);
    }

    public int getNumberOfFrames() {
        return handle.imageCount;
    }

    /**
     * Composes frame index (0-based) before returning.
     */
    public void seekToFrameBlocked(int index) {
        if (buffer == null) {
            buffer = Bitmap.createBitmap(handle.width, handle.height, Bitmap.Config.ARGB_8888);
        }
        // A forward seek composes only the frames in between; a backward one recomposes from frame
        // 0.
        handle.seekToFrame(index, buffer);
    }

    /**
     * A new bitmap of the frame last sought, or null before any seek.
     */
    public Bitmap getCurrentFrame() {
        if (buffer == null || buffer.isRecycled()) {
            return null;
        }
        // A mutable copy owned by the caller, so later seeks do not change it.
        return buffer.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Duration in milliseconds of the frame last sought.
     */
    public int getCurrentFrameDuration() {
        return handle.getCurrentFrameDuration();
    }

    public void recycle() {
        handle.recycle();
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }
}
