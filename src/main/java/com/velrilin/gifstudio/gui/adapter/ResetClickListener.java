/*
 * Reset button handler; it forwards to ColorPanel.actionRemoveSetting, which restores the range
 * and clears the color.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class ResetClickListener implements android.view.View.OnClickListener {
  final ColorPanel panel;
  
  ResetClickListener(ColorPanel p) {
    panel = p;
  }

  public void onClick(View view) {
    panel.actionRemoveSetting();
  }
}
