/*
 * Delegates to ControllerView.stopPlayback, which needs a player, then restarts the controller's
 * three-second hide timer.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

/**
 * Stops the player.
 * 
 */
class StopClickListener implements View.OnClickListener
{
	final ControllerView controller;

	StopClickListener(ControllerView controller)
	{
		this.controller = controller;
	}

	public void onClick(View v)
	{
		controller.stopPlayback();
		controller.showWithTimeout(3000);
	}
}
