/*
 * Apply button handler for frame delays: it stores the typed number for the selected frame, shows
 * the stored value, and returns the speed bar to 90, which means factor 1.0.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class SpeedApplyListener implements android.view.View.OnClickListener {
  final SpeedPanel panel;

  SpeedApplyListener(SpeedPanel p) {
    panel = p;
  }

  public void onClick(View view) {
    if (panel.valueField != null) {
      int newValue;
      try {
        newValue = Integer.valueOf(panel.valueField.getText().toString());
      } catch (NumberFormatException e) {
        // Empty or non-numeric text stores nothing.
        return;
      }
      panel.settings.setScaledFrameDelay(panel.selectedIndex, newValue);
      panel.updateValue(panel.selectedIndex);
      panel.speedBar.setProgress(90);
    }
  }
}
