/*
 * Commits a typed image height from ProgressSettingAdapter's height field when a soft-keyboard
 * Done action or a released key event arrives. The text is parsed as base 10, clamped to
 * minScaleLimit and maxScale, and stored with setImageHeight. syncSeekBars then updates the bars
 * and fields, and the keyboard is hidden. A value equal to the current target height changes
 * nothing.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class HeightEditorActionListener implements TextView.OnEditorActionListener {

    final ProgressSettingAdapter owner;

    HeightEditorActionListener(ProgressSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        int scale;

        // A null event means a soft-keyboard action. Done commits, while Next is only consumed;
        // returning true also stops the editor's default handling of that action.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    scale = Integer.parseInt(owner.heightEdit.getText().toString(), 10);
                    if (scale != owner.settings.getTargetHeight()) {

                        // Out-of-range input is pulled to the nearest limit. For example, with
                        // limits 10 and 500, typing 5 stores 10 and typing 900 stores 500.
                        if (scale < owner.settings.minScaleLimit) {
                            scale = owner.settings.minScaleLimit;
                        }
                        if (scale > owner.settings.maxScale) {
                            scale = owner.settings.maxScale;
                        }

                        owner.settings.setImageHeight(scale);
                        owner.syncSeekBars();
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text leaves the height unchanged, but the keyboard is
                    // still hidden and the action is still consumed.
                    System.out.println("Could not parse " + e);
                }

                // Hide keyboard on the phone.
                FormatUtils.hideKeyboard(owner.getContext(), owner.heightEdit.getWindowToken());

                result = true;

            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                result = true;
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            // A key event with IME_NULL commits only on its non-down action, yet both down and up
            // are consumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                try {
                    scale = Integer.parseInt(owner.heightEdit.getText().toString(), 10);
                    if (scale != owner.settings.getTargetHeight()) {

                        if (scale < owner.settings.minScaleLimit) {
                            scale = owner.settings.minScaleLimit;
                        }
                        if (scale > owner.settings.maxScale) {
                            scale = owner.settings.maxScale;
                        }

                        owner.settings.setImageHeight(scale);
                        owner.syncSeekBars();
                    }
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }

                // Hide keyboard on the phone.
                FormatUtils.hideKeyboard(owner.getContext(), owner.heightEdit.getWindowToken());
            }

            result = true;
        }

        return result;
    }

}
