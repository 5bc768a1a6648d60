/*
 * Reacts to the button becoming checked by calling setCurrentGifOne with null on the concat
 * activity; unchecking does nothing.
 */
package com.velrilin.gifstudio;

import android.widget.CompoundButton;

class ConcatGifOneListener implements CompoundButton.OnCheckedChangeListener {
    final GifConcatActivity activity;

    ConcatGifOneListener(GifConcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.setCurrentGifOne(null);
        }
    }
}
