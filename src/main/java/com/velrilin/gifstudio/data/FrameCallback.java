/*
 * Hooks FramePlayer uses to approve starts, fetch captions, signal state.
 */
package com.velrilin.gifstudio.data;

public interface FrameCallback {
    boolean canStartAt(int startPosition);
    String getCaption();
    void onPlaybackStop();
    void onPlaybackReady();
}
