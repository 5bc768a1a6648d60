package com.velrilin.gifstudio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ShutterButton extends ImageView {
	private boolean mLastPressed;
	private boolean mEnabled = true;

	private ShutterButtonListener listener;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void notifyPressed(boolean pressed) {
		if (null != listener) {
			listener.onShutterPressed(pressed);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While mEnabled is false no touch reaches the view, so neither press nor click is
		// reported.
		return mEnabled ? super.dispatchTouchEvent(event) : false;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Report changes of the pressed state to the listener.
		final boolean pressed = isPressed();
		// Only transitions are reported; drawable state changes that keep the pressed state are
		// ignored.
		if (pressed != mLastPressed) {
			if (!pressed) {
				// The release is posted to the message queue, so a pending
				// click event is handled before it.
				post(new PressedStateRunnable(this, pressed));
			} else {
				notifyPressed(pressed);
			}
			mLastPressed = pressed;
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		// Clicks reach the listener only while the button is visible.
		if (null != listener && getVisibility() == VISIBLE) {
			listener.onShutterClick();
		}
		return result;
	}

	public void setOnShutterButtonListener(ShutterButtonListener listener) {
		this.listener = listener;
	}

}
