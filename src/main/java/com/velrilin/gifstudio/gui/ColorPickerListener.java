/*
 * Bridges the wheel to its dialog: it forwards the picked color to the dialog's listener, then
 * dismisses the dialog.
 */
package com.velrilin.gifstudio.gui;

class ColorPickerListener implements ColorSelectedListener
{
	final ColorPickerDialog dialog;

	ColorPickerListener(ColorPickerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onColorPicked(int color)
	{
		dialog.colorListener.onColorPicked(color);
		dialog.dismiss();
	}

}
