package com.velrilin.gifstudio.gui;

/**
 * when a color is selected from color picker, notify the recipients of this
 * interface
 * 
 */
public interface ColorSelectedListener
{
	/**
	 * color is a packed ARGB int.
	 */
	public void onColorPicked(int color);
}
