/*
 * Copies a previously entered text into textInput when that text is picked from the spinner.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;

class SelectionTextListener implements AdapterView.OnItemSelectedListener
{
	final TextConfigActivity activity;

	SelectionTextListener(TextConfigActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Position 0 is skipped, and positions past the end of previousTexts are ignored, so only
		// stored entries are copied.
		if(pos != 0 && pos < activity.previousTexts.size())
		{
			// set input text with previous entered texts
			if(activity.textInput != null) activity.textInput.setText(activity.previousTexts.get(pos));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

}
