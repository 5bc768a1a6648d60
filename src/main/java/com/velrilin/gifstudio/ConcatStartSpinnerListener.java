/*
 * Handles a new start-frame choice for one source, keeping that source's range ordered so end
 * never falls below start, and moves the end spinner to the resulting end.
 */
package com.velrilin.gifstudio;

import android.view.View;
import android.widget.AdapterView;

class ConcatStartSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GifConcatActivity activity;
    final int position;

    ConcatStartSpinnerListener(GifConcatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        int centerVal = 0;
        if (activity.endSpinner != null) {
            centerVal = activity.endSpinner.getSelectedItemPosition();
            // The stored range end takes precedence over the end spinner's own selection when they
            // differ.
            if (centerVal != activity.imageOpsState.getSourceRangeEnd(position)) {
                centerVal = activity.imageOpsState.getSourceRangeEnd(position);
            }
            // A start past the end pushes the end up to it; e.g. end 4 with start 7 picked stores
            // the range 7..7.
            if (centerVal < i) {
                centerVal = i;
            }
        }
        if (centerVal >= i) {
            activity.imageOpsState.setSourceRange(i, centerVal, position);
            activity.endSpinner.setSelection(centerVal);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
