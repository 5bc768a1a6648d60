/*
 * Handles editor actions on the frame-rate field. A soft-keyboard Done applies the rate and hides
 * the keyboard, and Next is consumed without applying. With a key event and IME_NULL, a non-zero
 * key action applies the rate and hides the keyboard, while action 0 is consumed without applying.
 */
package com.velrilin.gifstudio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class VideoToGifEditorActionListener implements TextView.OnEditorActionListener {

    final VideoToGifActivity activity;

    VideoToGifEditorActionListener(VideoToGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean returnValue = false;
        // A null event means the call came from the soft keyboard's action button rather than a
        // key.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                returnValue = true;
                activity.applyFrameRate();
                FormatUtils.hideKeyboard(activity, activity.frameRateInput.getWindowToken());
            } else if (actionId != EditorInfo.IME_ACTION_NEXT) {
                // Soft actions other than Done and Next return false, so default handling runs.
                return returnValue;
            }
            // Reached for Done and Next alike, marking both as handled.
            returnValue = true;
        } else if (actionId == EditorInfo.IME_NULL) {
            // Both branches report the key as handled, but only a non-zero action applies the
            // rate.
            if (event.getAction() != 0) {
                activity.applyFrameRate();
                returnValue = true;
                FormatUtils.hideKeyboard(activity, activity.frameRateInput.getWindowToken());
            } else {
                return true;
            }
        }
        return returnValue;
    }

}
