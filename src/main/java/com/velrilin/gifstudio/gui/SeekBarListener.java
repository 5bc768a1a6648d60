package com.velrilin.gifstudio.gui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final ControllerView controller;

	SeekBarListener(ControllerView controller)
	{
		this.controller = controller;
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
	{
		if(controller.player == null || !fromuser)
		{
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		}

		long duration = controller.player.getDuration();
		// Maps the 0..1000 bar back to ms in long arithmetic, so 250 of 120000 ms gives 30000.
		long newposition = (duration * progress) / 1000L;
		controller.player.seekTo((int) newposition);
		if(controller.currentTimeView != null) controller.currentTimeView.setText(FormatUtils.formatTime((int) newposition));
	}

	public void onStartTrackingTouch(SeekBar bar)
	{
		// A one-hour timeout keeps the controls visible while dragging.
		controller.showWithTimeout(3600000);
		controller.dragging = true;
		// stop progress updates while the user drags the thumb
		controller.handler.removeMessages(2);
	}

	public void onStopTrackingTouch(SeekBar bar)
	{
		// Cleared before updateProgress, which does nothing while dragging.
		controller.dragging = false;
		controller.updateProgress();
		controller.updatePlayPauseIcon();
		controller.showWithTimeout(3000);
		// resume progress updates
		controller.handler.sendEmptyMessage(2);
	}
}
