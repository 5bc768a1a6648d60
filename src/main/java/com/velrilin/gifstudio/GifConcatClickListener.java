/*
 * Toggles the activity's playback whenever the view it is attached to is clicked.
 */
package com.velrilin.gifstudio;

import android.view.View;

class GifConcatClickListener implements View.OnClickListener
{
	final GifConcatActivity activity;

	GifConcatClickListener(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.togglePlayback();
	}
}
