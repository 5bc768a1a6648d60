/*
 * Static helpers for millisecond time text and for hiding the soft keyboard.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.util.Formatter;
import java.util.Locale;

public class FormatUtils
{
	/**
	 * Splits ms into fields and keeps a millisecond part: 65432 gives 01:05:432, and 3723456 gives
	 * 1:02:03:456 because hours add a leading field.
	 */
	public static String formatTime(int timeMs)
	{
		StringBuilder formatBuilder = new StringBuilder();
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		int position;
		int seconds = (timeMs % (60 * 1000)) / 1000;
		int minutes = ((timeMs - seconds * 1000) / (60 * 1000)) % 60;
		int hours = (timeMs - minutes * 1000 * 60) / (3600 * 1000);
		position = timeMs % 1000;
		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d:%03d", hours, minutes, seconds, position).toString()
				: formatter.format("%02d:%02d:%03d", minutes, seconds, position).toString();
	}

	public static void hideKeyboard(Context context, IBinder token)
	{
		// With flags 0, this hides the keyboard attached to the given window token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}
}
