/*
 * Dialog whose content is a ColorWheelView seeded with a starting color. onCreate wraps this
 * dialog in a ColorPickerListener, so a pick goes to colorListener first and then closes the
 * dialog.
 */
package com.velrilin.gifstudio.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog
{
	ColorSelectedListener colorListener;
	private int initialColor;

	public ColorPickerDialog(Context context, ColorSelectedListener colorListener, int initial)
	{
		super(context);
		this.colorListener = colorListener;
		initialColor = initial;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ColorSelectedListener listener = new ColorPickerListener(this);
		ColorWheelView view = new ColorWheelView(getContext(), listener, initialColor);
		setContentView(view);
		setTitle("Pick a Color");
	}
}
