/*
 * Editor-action handler for the loop-count field: on Done or on Enter it commits the value through
 * IntegerPanel.applyValue and then hides the keyboard.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class IntegerEditorActionListener
    implements android.widget.TextView.OnEditorActionListener {
  final IntegerPanel panel;

  IntegerEditorActionListener(IntegerPanel p) {
    panel = p;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Without a key event only Done commits; Next is consumed with nothing changed, and other
    // actions return false.
    if (event == null) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {

        // write contents to settings
        panel.applyValue();

        // We need to hide the keyboard
        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.valueField.getWindowToken());

      }
      else {

        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_NEXT) {
          return false;
        }
      }
    }
    else {
      if (actionId != android.view.inputmethod.EditorInfo.IME_NULL) {
        return false;
      }

      // For Enter both key events are consumed, but only the non-down one commits, so a single
      // press applies the value once.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {

        // write contents to settings
        panel.applyValue();

        // We need to hide the keyboard
        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.valueField.getWindowToken());
      }
    }

    return true;
  }
}
