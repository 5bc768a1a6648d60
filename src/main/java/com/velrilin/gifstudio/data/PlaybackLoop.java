/*
 * Polls a FramePlayer's clock on its own thread and asks the player's handler to capture a caption
 * when a frame still lacking one is due. It runs while the player's active flag is set and does
 * nothing while isDone marks a capture in progress. Once every frame is filled it clears active
 * and posts message 3 so the stop is reported; with no unfilled frame ahead and running clear, it
 * posts message 4 to restart from a new start.
 */
package com.velrilin.gifstudio.data;

import android.os.Message;

class PlaybackLoop implements Runnable {

    final FramePlayer scheduler;

    PlaybackLoop(FramePlayer scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        while (scheduler.active) {
            if (!scheduler.isDone()) {
                if (scheduler.isComplete()) {
                    scheduler.active = false;
                    Message msg = scheduler.handler.obtainMessage(3);
                    scheduler.handler.sendMessage(msg);
                } else {
                    int time = scheduler.getPosition();
                    int pos = scheduler.findFrameNear(time);
                    // A frame within the player's 10 ms tolerance is due now; the 100 ms pause
                    // lets the handler fill it before the next check.
                    if (pos != -1) {
                        Message msg = scheduler.handler.obtainMessage(1);
                        scheduler.handler.sendMessage(msg);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {// look for the next frame still waiting for a caption
                        pos = scheduler.findFrameAt(time);
                        if (pos != -1) {
                            time = scheduler.getPosition();
                            final Frame frame = scheduler.frames.get(pos);
                            long diff = Math.abs(frame.getTime() - time);
                            if (diff < 10) {
                                Message msg = scheduler.handler.obtainMessage(1);
                                scheduler.handler.sendMessage(msg);
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // sleep until shortly before that frame
                                try {
                                    // Waking 9 ms early lands inside the 10 ms tolerance: with a
                                    // frame at 1500 and the clock at 1200, diff is 300, the loop
                                    // sleeps 291 and finds the frame near at about 1491.
                                    diff -= 9;
                                    Thread.sleep(diff);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (!scheduler.isRunning()) {
                            // No frame lies ahead; ask the handler to adjust the start position.
                            scheduler.handler.removeMessages(4);
                            Message msg = scheduler.handler.obtainMessage(4);
                            scheduler.handler.sendMessage(msg);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
