/*
 * Editor-action handler for the delay field that only hides the keyboard; committing the value is
 * left to the apply button.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class SpeedEditorActionListener implements TextView.OnEditorActionListener {
  final SpeedPanel panel;
  
  SpeedEditorActionListener(SpeedPanel p) {
    panel = p;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // With no key event, Done hides the keyboard, Next is consumed, and other actions return
    // false.
    if (event == null) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        // Hide the keyboard
        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.valueField.getWindowToken());

      }
      else {
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
          return false;
        }
      }
    }
    else {
      // the user is using the keyboard (Enter)
      if (actionId != EditorInfo.IME_NULL) {
        return false;
      }
      // Both Enter events are consumed, and only the non-down one hides the keyboard.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        // hide the keyboard
        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.valueField.getWindowToken());
      }
    }
    return true;
  }
}
