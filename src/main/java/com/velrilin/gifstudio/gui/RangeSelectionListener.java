/*
 * Treats the selected position as the first frame of the text item's range and keeps the end
 * spinner at or after it.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;

class RangeSelectionListener implements AdapterView.OnItemSelectedListener
{
    final TextConfigActivity activity;
    RangeSelectionListener(TextConfigActivity activity) {this.activity = activity;}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int end = 0;
        if (activity.endSpinner != null)
        {
            end = activity.endSpinner.getSelectedItemPosition();
            // The stored stop wins over the end spinner and is then raised to the start: stop 3
            // with start 5 gives the range 5 to 5.
            if (end != activity.textItem.getStop())
            {
                end = activity.textItem.getStop();
            }
            if (end < position)
            {
                end = position;
            }
        }
        if (end >= position)
        {
            // The last argument is the highest frame index, the frame count minus one.
            activity.textItem.setFrameRange(position, end, activity.projectManager.getFrameCount()-1);
        }
        // Re-selecting the shown position would notify the end listener again on some hosts.
        if (activity.endSpinner.getSelectedItemPosition() != end) activity.endSpinner.setSelection(end);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
