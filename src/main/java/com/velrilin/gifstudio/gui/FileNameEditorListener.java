/*
 * Confirms the typed file name from the soft keyboard's Done action or when a hardware Enter key
 * is released, then hides the keyboard. The dialog stays open whatever confirmName returns.
 */
package com.velrilin.gifstudio.gui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FileNameEditorListener implements TextView.OnEditorActionListener
{

    final FileNameDialog dialog;

    FileNameEditorListener(FileNameDialog dialog) {this.dialog = dialog;}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means a soft keyboard action. Done confirms, Next is consumed without
        // action, and any other action is left to the system.
        if (event == null)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                dialog.confirmName();
                FormatUtils.hideKeyboard(v.getContext(), dialog.fileNameView.getWindowToken());
            }
            else if (actionId != EditorInfo.IME_ACTION_NEXT)
            {
                return false;
            }
        }
        else
        {
            if (actionId != EditorInfo.IME_NULL)
            {
                return false;
            }
            else
            {
                // Enter arrives as IME_NULL with a key event. The down event is consumed, so only
                // the release confirms, once per key press.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                {
                    dialog.confirmName();
                    FormatUtils.hideKeyboard(v.getContext(), dialog.fileNameView.getWindowToken());
                    return true;
                }
            }
        }
        return true;
    }
}
