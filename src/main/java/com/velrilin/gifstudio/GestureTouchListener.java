/*
 * Forwards every touch on its view into the activity's mDetector and returns the detector's answer
 * as whether the event was consumed.
 */
package com.velrilin.gifstudio;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener
{
	final GifConcatActivity activity;

	GestureTouchListener(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		return this.activity.mDetector.onTouchEvent(event);
	}
}
