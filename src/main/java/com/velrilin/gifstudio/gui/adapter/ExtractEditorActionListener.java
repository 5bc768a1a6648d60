/*
 * Editor-action handler for the prefix field that only hides the keyboard and never reads the
 * text.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velrilin.gifstudio.gui.FormatUtils;

class ExtractEditorActionListener implements TextView.OnEditorActionListener {
  final GifExtractPanel panel;
  
  ExtractEditorActionListener(GifExtractPanel p) {
    panel = p;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // A null event means an IME action: Done hides the keyboard, Next is consumed with no effect,
    // and any other action returns false so default handling runs.
    if (event == null) {
      if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {

        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.textField.getWindowToken());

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

      // For Enter from a key event, the down event is consumed silently and the keyboard is hidden
      // on the following non-down event.
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        FormatUtils.hideKeyboard(panel.getContext(),
                                 panel.textField.getWindowToken());
      }
    }

    return true;
  }
}
