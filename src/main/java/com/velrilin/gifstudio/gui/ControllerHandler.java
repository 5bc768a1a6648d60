/*
 * Runs ControllerView's timers. Message 1 hides the controller, and message 2 refreshes progress
 * and reschedules itself. The view is held weakly, and messages are ignored once the view or its
 * player is gone.
 */
package com.velrilin.gifstudio.gui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ControllerHandler extends Handler
{
	private final WeakReference<ControllerView> controllerRef;

	ControllerHandler(ControllerView controller)
	{
		controllerRef = new WeakReference<ControllerView>(controller);
	}

	@Override
	public void handleMessage(Message msg)
	{
		ControllerView controller = controllerRef.get();
		if(controller != null && controller.player != null)
		{

			int pos;
			switch(msg.what)
			{
			case 1: // fade out
				controller.hide();
				break;
			case 2: // show progress
				pos = controller.updateProgress();
				if(!controller.dragging && controller.showing && controller.player.isPlaying())
				{
					msg = obtainMessage(2);
					// Lines the next refresh up with the next whole second, e.g. pos 2350 waits
					// 650 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}
}
