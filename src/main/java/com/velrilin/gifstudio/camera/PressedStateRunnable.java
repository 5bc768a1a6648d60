/*
 * Runnable that gives a stored pressed state to a ShutterButton's listener when run, so the
 * release can be posted.
 */
package com.velrilin.gifstudio.camera;

class PressedStateRunnable implements Runnable {
	final boolean mPressed;
	final ShutterButton mButton;

	PressedStateRunnable(ShutterButton button, boolean pressed) {
		mButton = button;
		mPressed = pressed;
	}

	@Override
	public void run() {
		mButton.notifyPressed(mPressed);
	}
}
