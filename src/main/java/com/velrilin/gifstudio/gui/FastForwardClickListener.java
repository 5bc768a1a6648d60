/*
 * Fast-forward button handler. It seeks 15 seconds ahead, e.g. 42000 ms to 57000 ms, then
 * refreshes the bar and restarts the hide timer. It does nothing without a player.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener
{
	final ControllerView controller;

	FastForwardClickListener(ControllerView controller)
	{
		this.controller = controller;
	}

	public void onClick(View v)
	{
		if(controller.player != null)
		{
			int pos = controller.player.getCurrentPosition();
			pos += 15000;
			controller.player.seekTo(pos);
			controller.updateProgress();
			controller.showWithTimeout(3000);
		}
	}

}
