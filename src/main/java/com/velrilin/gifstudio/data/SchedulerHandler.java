/*
 * Runs FramePlayer's control messages on the Looper of the thread that created the player. Message
 * 0 starts the loop thread, 1 captures the callback's caption into the nearest unfilled frame, 4
 * picks a new start and captures there, and 3 reports the stop.
 */
package com.velrilin.gifstudio.data;

import android.os.Handler;
import android.os.Message;

class SchedulerHandler extends Handler {

    final FramePlayer scheduler;

    SchedulerHandler(FramePlayer scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // start
                scheduler.active = true;
                scheduler.thread = new Thread( scheduler.loop );
                // The loop thread only starts if the callback accepts the computed start;
                // otherwise the player is halted.
                if (scheduler.prepareStart()) {
                    scheduler.thread.start();
                } else {
                    scheduler.halt();
                }
                break;
            case 4: // adjust the start position
                removeMessages(4);
                if (!scheduler.prepareStart()) {
                    scheduler.halt();
                    break;
                }
                scheduler.setRunning(false);
                // falls through to capture a caption at the new position
            case 1: // capture a caption
                // done pauses the loop while capturing, and dropping queued 1 messages avoids
                // repeated captures.
                scheduler.setDone(true);
                removeMessages(1);
                int capturedAt = scheduler.getPosition();
                final int pos = scheduler.findFrameNear(capturedAt);
                if (pos != -1) {
                    String caption = scheduler.callback.getCaption();
                    if (caption != null)
                        scheduler.fillFrame(pos, caption, capturedAt);
                }
                scheduler.setDone(false);
                break;
            case 3: // stopping
                scheduler.active = false;
                scheduler.callback.onPlaybackStop();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
