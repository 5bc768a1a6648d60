/*
 * Single-method callback whose onLoaded takes no arguments and returns nothing.
 */
package com.velrilin.gifstudio.gui;

public interface LoadedListener
{
	public void onLoaded();
}
