/*
 * Turns gestures into activity actions: a confirmed single tap toggles the activity's bar.
 */
package com.velrilin.gifstudio;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final GifConcatActivity activity;

	TapGestureListener(GifConcatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		// GestureDetector drops the rest of a gesture when onDown returns false, so true is needed
		// for taps to be confirmed.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		this.activity.toggleBar();
		return true;
	}
}
