/*
 * Commits a typed image width from ProgressSettingAdapter's width field when a soft-keyboard Done
 * action or a released key event arrives. The text is parsed as base 10, clamped between minScale
 * and displayWidth, and stored with setImageWidth. syncSeekBars then realigns the bars and fields,
 * and the keyboard is hidden. Text equal to the current target width changes nothing.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class WidthEditorActionListener implements TextView.OnEditorActionListener {

    final ProgressSettingAdapter owner;

    WidthEditorActionListener(ProgressSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        int scale;

        // A null event comes from the soft keyboard. Done commits, while Next is only consumed,
        // which also suppresses the editor's own handling of that action.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    scale = Integer.parseInt(owner.widthEdit.getText().toString(), 10);
                    if (scale != owner.settings.getTargetWidth()) {

                        // For example, with minScale 16 and displayWidth 720, typing 8 stores 16
                        // and typing 2000 stores 720.
                        if (scale < owner.settings.minScale) {
                            scale = owner.settings.minScale;
                        }
                        if (scale > owner.settings.displayWidth) {
                            scale = owner.settings.displayWidth;
                        }

                        owner.settings.setImageWidth(scale);
                        owner.syncSeekBars();
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text keeps the stored width, but the keyboard still
                    // hides and the action still counts as handled.
                    System.out.println("Could not parse " + e);
                }

                // Hide keyboard on the phone.
                FormatUtils.hideKeyboard(owner.getContext(), owner.widthEdit.getWindowToken());

                result = true;

            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                result = true;
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            // For a key event with IME_NULL, only the non-down action commits, while both down and
            // up are consumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                try {
                    scale = Integer.parseInt(owner.widthEdit.getText().toString(), 10);
                    if (scale != owner.settings.getTargetWidth()) {
                        if (scale < owner.settings.minScale) {
                            scale = owner.settings.minScale;
                        }
                        if (scale > owner.settings.displayWidth) {
                            scale = owner.settings.displayWidth;
                        }

                        owner.settings.setImageWidth(scale);
                        owner.syncSeekBars();
                    }
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                // Hide keyboard on the phone.
                FormatUtils.hideKeyboard(owner.getContext(), owner.widthEdit.getWindowToken());
            }

            result = true;
        }

        return result;
    }

}
