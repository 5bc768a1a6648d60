/*
 * Play/pause button handler: it toggles playback through the controller, then restarts the
 * controller's three-second hide timer.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener
{
	final ControllerView controller;

	PlayPauseClickListener(ControllerView controller)
	{
		this.controller = controller;
	}

	public void onClick(View v)
	{
		controller.togglePlayPause();
		controller.showWithTimeout(3000);
	}
}
