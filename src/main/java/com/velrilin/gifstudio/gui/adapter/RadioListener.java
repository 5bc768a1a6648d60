/*
 * Click handler on the reverse button: its checked state becomes invert, and settings are written
 * only when that differs from isReverse.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;
import android.widget.RadioButton;

class RadioListener implements android.view.View.OnClickListener {
  final BooleanPanel panel;
  
  RadioListener(BooleanPanel p) {
    panel = p;
  }

  public void onClick(View v) {
    RadioButton invertedButton = (RadioButton) v;
    panel.invert = invertedButton.isChecked();
    if (panel.invert != panel.settings.isReverse()) {
      panel.settings.setReverse(panel.invert);
    }
  }
}
