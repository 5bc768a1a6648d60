/*
 * Click handler on the forward button: a checked forward button means invert is false, and
 * settings are written only when that differs from isReverse.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;
import android.widget.RadioButton;

class InvertedRadioListener implements android.view.View.OnClickListener {
  final BooleanPanel panel;
  
  InvertedRadioListener(BooleanPanel p) {
    panel = p;
  }

  public void onClick(View v) {
    RadioButton invertedButton = (RadioButton) v;
    panel.invert = !invertedButton.isChecked();
    if (panel.invert != panel.settings.isReverse()) {
      panel.settings.setReverse(panel.invert);
    }
  }
}
