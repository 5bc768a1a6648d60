/*
 * Rewind button handler. It seeks 5 seconds back, e.g. 12000 ms to 7000 ms, then refreshes
 * progress and restarts the hide timer. It does nothing without a player.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class RewindClickListener implements View.OnClickListener
{
	final ControllerView controller;

	RewindClickListener(ControllerView controller)
	{
		this.controller = controller;
	}

	public void onClick(View v)
	{
		if(controller.player != null)
		{
			int pos = controller.player.getCurrentPosition();
			pos -= 5000;
			controller.player.seekTo(pos);
			controller.updateProgress();
			controller.showWithTimeout(3000);
		}
	}
}
