package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

import com.velrilin.gifstudio.gui.FormatUtils;

/**
 * Same effect as Done in the field: stores the loop count, then hides the keyboard.
 */
class IntegerApplyListener implements android.view.View.OnClickListener {
  final IntegerPanel panel;

  IntegerApplyListener(IntegerPanel p) {
    panel = p;
  }

  public void onClick(View view) {

    // write contents to settings
    panel.applyValue();

    // We need to hide the keyboard
    FormatUtils.hideKeyboard(panel.getContext(),
                             panel.valueField.getWindowToken());
  }
}
