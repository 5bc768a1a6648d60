/*
 * Four playback commands, each taking no arguments and returning nothing.
 */
package com.velrilin.gifstudio.image;

/**
 * A player that ControlTask drives off the caller's thread.
 */
public interface PlaybackController {
    void stop();

    void pause();

    void rewind();

    void resume();
}
