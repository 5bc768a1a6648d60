package com.velrilin.gifstudio.camera;

/**
 * Press changes are reported only on transitions, and clicks only while visible.
 */
public interface ShutterButtonListener {

	// Shutter button has been pressed or released.
	public void onShutterPressed(boolean pressed);

	// Shutter button has been clicked.
	public void onShutterClick();

}
