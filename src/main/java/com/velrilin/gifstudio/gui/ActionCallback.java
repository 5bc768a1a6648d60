/*
 * Single-method callback whose run takes no arguments and returns nothing.
 */
package com.velrilin.gifstudio.gui;

public interface ActionCallback
{
	public void run();

}
