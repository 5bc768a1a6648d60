/*
 * Stores the picked font style index on the text item and refreshes the preview.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    final TextConfigActivity activity;

    SpinnerSelectionListener(TextConfigActivity activity) {this.activity = activity;}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skipping an unchanged index avoids a second refresh when the spinner is set in code to
        // the style already stored.
        if (activity.textItem.getFontStyle() != position)
        {
            activity.textItem.setFontStyle(position);
            activity.refreshPreview();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
