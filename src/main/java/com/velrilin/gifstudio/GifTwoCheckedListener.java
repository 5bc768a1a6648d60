/*
 * Clears the activity's second GIF by passing null to setCurrentGifTwo whenever the button becomes
 * checked; unchecking does nothing.
 */
package com.velrilin.gifstudio;

import android.widget.CompoundButton;

class GifTwoCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final GifConcatActivity activity;

	GifTwoCheckedListener(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			this.activity.setCurrentGifTwo(null);
		}
	}
}
