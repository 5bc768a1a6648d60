/*
 * Spinner listener that passes the selected position to textItem.setFrameRange after the start
 * bound, with the last frame index as the third argument. It keeps the start spinner in step with
 * the start bound that was used.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;

class RangeSelectionListener2 implements AdapterView.OnItemSelectedListener
{
	final TextConfigActivity activity;

	RangeSelectionListener2(TextConfigActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		int startPos = 0;
		if(activity.startSpinner != null)
		{
			// The stored start wins over the spinner, and a pick below it pulls the start down.
			// For example, start 5 and pick 3 give setFrameRange(3, 3, last) and move the start
			// spinner to 3.
			startPos = activity.startSpinner.getSelectedItemPosition();
			if(startPos != activity.textItem.getStart())
				startPos = activity.textItem.getStart();
			if(pos < startPos) startPos = pos;
		}
		if(pos >= startPos)
		{
			activity.textItem.setFrameRange(startPos, pos, activity.projectManager.getFrameCount() - 1);
		}
		// Re-selecting the shown position would notify the start listener again on some hosts.
		if(activity.startSpinner.getSelectedItemPosition() != startPos) activity.startSpinner.setSelection(startPos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
}
