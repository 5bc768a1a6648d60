/*
 * A SeekBar shown vertically: measuring and resizing swap width and height, drawing rotates the
 * canvas a quarter turn, and touches map the vertical position to progress with the top as
 * maximum. While attached to a window it listens for local speed-change broadcasts through the
 * SpeedChangeReceiver that every constructor creates. adjustProgress offers a clamped relative
 * change.
 */
package com.velrilin.gifstudio.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SimpleVerticalSeekBar extends SeekBar {
	private BroadcastReceiver speedReceiver;

	public SimpleVerticalSeekBar(Context context) {
		super(context);
		speedReceiver = new SpeedChangeReceiver(this);
	}

	public SimpleVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		speedReceiver = new SpeedChangeReceiver(this);
	}

	public SimpleVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		speedReceiver = new SpeedChangeReceiver(this);
	}

	private void registerSpeedReceiver() {
		LocalBroadcastManager
				.getInstance(getContext())
				.registerReceiver(speedReceiver,
						new IntentFilter("com.velrilin.gifstudio.SPEED_CHANGED_ACTION"));
	}

	/**
	 * Adds a signed step and clamps the result to 0..max: progress 95 with max 100 and a step of
	 * +10 gives 100, and 3 with a step of -5 gives 0. onSizeChanged is called afterwards so the
	 * base class recomputes the thumb position for the rotated layout.
	 */
	synchronized final void adjustProgress(int adjustedProgress) {
		int newProgress = getProgress() + adjustedProgress;
		if (newProgress <= 0)
			newProgress = 0;
		if (newProgress > getMax())
			newProgress = getMax();

		setProgress(newProgress);

		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	private void unregisterSpeedReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(speedReceiver);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration follows window attachment and is undone on detach, so broadcasts reach the
		// bar only while it is attached.
		registerSpeedReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterSpeedReceiver();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(final Canvas c) {
		// Rotating by -90 degrees and then shifting by the height draws the horizontal bar bottom
		// to top inside the view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The specs are passed swapped so the bar is measured as if it were horizontal, and the
		// result is swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		setThumbOffset(0);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// The base class always sees the rotated size, with width and height exchanged.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean ret = false;
		if (isEnabled()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Y is turned into progress with the top as maximum: max 100, height 400 and y 100
				// give 100 - 25 = 75.
				setProgress(getMax()
						- (int) (getMax() * ev.getY() / getHeight()));
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;

			}
			// Every event is consumed while the bar is enabled; a disabled bar consumes none.
			ret = true;
		}
		return ret;
	}
}
