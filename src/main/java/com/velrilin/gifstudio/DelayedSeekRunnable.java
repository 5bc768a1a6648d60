/*
 * Runs on a handler: it first syncs the activity's controls, then updates the slot at the stored
 * position.
 */
package com.velrilin.gifstudio;

class DelayedSeekRunnable implements Runnable
{
	final int position;
	final GifConcatActivity activity;

	DelayedSeekRunnable(GifConcatActivity activity, int position)
	{
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run()
	{
		this.activity.syncControls();
		this.activity.updateSlot(this.position);
	}
}
