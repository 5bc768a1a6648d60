/*
 * Handles a new end-frame choice for one source, keeping that source's range ordered so start
 * never exceeds end, and moves the start spinner to the resulting start.
 */
package com.velrilin.gifstudio;

import android.view.View;
import android.widget.AdapterView;

class ConcatEndSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GifConcatActivity activity;
    final int position;

    ConcatEndSpinnerListener(GifConcatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        int centerVal = 0;
        if (activity.startSpinner != null) {
            centerVal = activity.startSpinner.getSelectedItemPosition();
            // The stored range start takes precedence over the start spinner's own selection when
            // they differ.
            if (centerVal != activity.imageOpsState.getSourceRangeStart(position)) {
                centerVal = activity.imageOpsState.getSourceRangeStart(position);
            }
            // An end before the start pulls the start down to it; e.g. start 5 with end 3 picked
            // stores the range 3..3.
            if (i < centerVal) {
                centerVal = i;
            }
        }
        if (i >= centerVal) {
            activity.imageOpsState.setSourceRange(centerVal, i, position);
            activity.startSpinner.setSelection(centerVal);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
