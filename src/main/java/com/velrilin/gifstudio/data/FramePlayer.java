package com.velrilin.gifstudio.data;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Splits a time range into frames at a fixed rate and collects one caption per frame while a
 * playback clock runs. The handler and the playback thread share this state through the
 * synchronized methods.
 */
public class FramePlayer {

    private static volatile boolean running = false;
    private int tolerance = 10;
    ArrayList<Frame> frames;
    private int frameDuration = 0;
    private int remaining = 0;
    private volatile int startPosition = -1;
    private volatile long startMillis = -1;
    volatile boolean active = false;
    private volatile boolean done = false;
    Thread thread = null;
    private Object lock = new Object();
    Handler handler = new SchedulerHandler(this);
    Runnable loop = new PlaybackLoop(this);
    FrameCallback callback;

    public FramePlayer(FrameCallback callback, int start, int stop, float fps) {
        this.callback = callback;
        // The callback must be assigned before this call, because initFrames ends by calling
        // onPlaybackReady.
        initFrames(start, stop, fps);
    }

    synchronized void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Stores the caption for the frame at the given index if it has none yet.
     */
    synchronized boolean fillFrame(int position, String caption, int capturedAt) {
        // A frame takes only its first caption. A second caption for it returns false and leaves
        // remaining unchanged.
        boolean retval = false;
        if (position >= 0 && position < frames.size()) {
            Frame e = frames.get(position);
            if (!e.hasCaption()) {
                e.setCaption(caption);
                e.setCapturedTime(capturedAt);
                remaining--;
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Returns the first uncaptioned frame still ahead of the given time, or -1 when none is left.
     */
    synchronized int findFrameAt(int time) {
        int size = frames.size();
        for (int i = 0; i < size; i++) {
            Frame e = frames.get(i);
            if (!e.hasCaption() && time < e.getTime())  {
                return i;
            }
        }
        return -1;
    }

    synchronized void setRunning(boolean state) {
        running = state;
    }

    final synchronized boolean isDone() {
        return done;
    }

    final synchronized boolean isRunning() {
        return running;
    }

    /**
     * Records the playback start and asks the callback whether playback can begin there.
     */
    final synchronized boolean prepareStart() {
        startPosition = computeStart();
        startMillis = System.currentTimeMillis();
        return callback.canStartAt(startPosition);
    }

    final synchronized int getPosition() {
        // Wall-clock milliseconds since prepareStart, plus the start position. For example, start
        // 800 with 350 ms elapsed gives 1150. The result is -1 until playback is first prepared.
        return startMillis == -1 ? -1 : (int)(System.currentTimeMillis() - startMillis) + startPosition;
    }

    final synchronized boolean isComplete() {
        return remaining == 0;
    }

    public synchronized int findFrameNear(int time) {
        int size = frames.size();
        for (int i = 0; i < size; i++) {
            Frame e = frames.get(i);
            // A frame matches only when it is strictly less than tolerance (10 ms) away.
            if (!e.hasCaption() && (Math.abs(time - e.getTime()) < tolerance)) {
                return i;
            }
        }
        return -1;
    }

    /*
    Asks the handler to start a new playback thread.
     */
    public void start() {
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }

    public void initFrames(int start, int stop, float fps) {
        frames = new ArrayList<Frame>();
        // For example, 15 fps gives 66 ms (truncated). The range 0..1000 then gives 15 frames at
        // 0, 66 … 924, leaving 10 ms unused.
        frameDuration = (int)(1000F / fps);
        int diff = stop - start;
        int numFrames = diff / frameDuration;
        // if numFrames is 0, there is at least 1 frame.
        numFrames = numFrames == 0 ? 1 : numFrames;
        for (int i = 0; i < numFrames; i++) {
            int at = (i * frameDuration) + start;
            Frame frame = new Frame(this, at);
            frames.add(frame);
        }
        // This accounts for the unused time after the last frame
        int unused = diff - (numFrames * frameDuration);
        // Only more than 20 ms of leftover adds a final frame at stop. Frames are never empty, so
        // computeStart can read index 0.
        if (unused > 20) {
            // add a frame at the last position
            frames.add(new Frame(this, stop));
        }
        remaining = frames.size();
        callback.onPlaybackReady();
    }

    public void forEachFrame(GifSource source) {
        for (Frame frame:frames) {
            // Every frame, including the one added at stop, gets the same duration. An uncaptioned
            // frame passes null.
            source.addFrameFromPath(frame.getCaption(), frameDuration);
        }
    }

    /**
     * Stops the playback loop.
     */
    public void stop() {
        active = false;
    }

    /**
     * Stops the playback loop and clears the running flag.
     */
    public void halt() {
        stop();
        setRunning(false);
    }

    public int computeStart() {
        // Playback begins 200 ms before the first frame.
        Frame f = frames.get(0);
        int start = f.getTime() - 200;
        // Clamped at 0. A first frame at 150 starts at 0; a first frame at 1000 starts at 800.
        return start > 0 ? start : 0;
    }


}
