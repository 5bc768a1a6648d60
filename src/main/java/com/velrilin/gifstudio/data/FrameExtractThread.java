/*
 * Decodes every frame of a GIF file on a background thread and writes each one as a PNG into the
 * FileUtils temporary directory. It then hands the list of frame paths and delays to its owning
 * GifSource. The run opens the file with GifInfoExtractor, derives a base name, then seeks to and
 * reads the frames in order. The owner receives frames only when every frame was written, through
 * setFrames, then onFramesReady, then the loaded flag and a "frame_extracted" broadcast, in that
 * order.
 */
package com.velrilin.gifstudio.data;

import android.graphics.Bitmap;

import com.velrilin.gifstudio.aplayer.GifInfoExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Started by GifSource.loadGif once the GIF's size has been read; each load starts a new thread.
 */
class FrameExtractThread extends Thread {
    /**
     * Owner that receives the extracted frames; its package-private loaded field is written
     * directly from this thread.
     */
    final GifSource source;
    private String path;

    public FrameExtractThread(GifSource owner, String path) {
        source = owner;
        this.path = path;
    }

    @Override
    public void run() {
        File gifFile = new File(path);
        if (gifFile != null && gifFile.exists() && !gifFile.isDirectory()) {
            GifInfoExtractor gie;

            try {
                gie = new GifInfoExtractor(path);
                if (gie == null)
                    return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // The base name for the PNGs is the GIF name up to its first dot, so "clip.v2.gif"
            // becomes "clip". An empty name falls back to the name of a fresh file from
            // FileUtils.newPhotoFile.
            String frameName = gifFile.getName();
            if (frameName == null || frameName.length() == 0) {
                final File file = FileUtils.newPhotoFile();
                frameName = file.getName();
            } else {
                final int dotIndex = frameName.indexOf(".");
                if (dotIndex != -1) {
                    frameName = frameName.substring(0, dotIndex);
                }
            }

            String dirPath = FileUtils.getVideoTmpDir().toString();
            if (dirPath != null) {
                final int numberOfFrames = gie.getNumberOfFrames();
                ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
                for (int i = 0; i < numberOfFrames; i++) {
                    // Seek to the current subfile
                    gie.seekToFrameBlocked(i);
                    // Read in the bitmap and the delay
                    Bitmap currentFrameBitmap = gie.getCurrentFrame();

                    if (currentFrameBitmap != null) {
                        int delay = gie.getCurrentFrameDuration();

                        // Names follow base_index.png, so frame 3 of "clip" is "clip_3.png" and
                        // files from one extraction do not collide.
                        String fileName = frameName + "_" + String.valueOf(i) + ".png";
                        File file = new File(dirPath, fileName);
                        if (file != null) {
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    // PNG is lossless, so the quality value of 100 does not change
                                    // the output.
                                    currentFrameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } finally {
                                    out.close();
                                }
                                // Added only after the stream has closed without an IOException,
                                // so a failed write leaves a gap in the list.
                                frames.add(new GifFrame(file.getPath(), delay));
                            } catch (IOException e) {
                                // ignore silently
                            }
                        }
                    }

                    // Each decoded bitmap is recycled once saved, so decoded frames do not pile up
                    // across the loop.
                    if (currentFrameBitmap != null)
                        currentFrameBitmap.recycle();
                }

                // A null bitmap or a failed write makes the list shorter than the frame count, and
                // then nothing is handed to the owner.
                if (frames.size() == numberOfFrames) {
                    // setFrames must come before onFramesReady, because RangedSource's
                    // onFramesReady sets its range from the frame count that setFrames
                    // establishes.
                    source.setFrames(frames);
                    source.onFramesReady();
                    source.loaded = true;
                    source.sendFrameExtractedBroadcast();
                }
            }
        }
    }
}
