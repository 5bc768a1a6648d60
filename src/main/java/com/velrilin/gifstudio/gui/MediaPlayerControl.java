/*
 * Player operations ControllerView drives: positions and durations in milliseconds, seeking,
 * start, pause, stop, and capability and state queries.
 */
package com.velrilin.gifstudio.gui;

public interface MediaPlayerControl
{
	void seekTo(int i);

	boolean canSeekForward();

	boolean canSeekBackward();

	boolean canPause();

	int getBufferPercentage();

	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	void pause();

	void start();

	boolean isPrepared();

	void stop();
}
