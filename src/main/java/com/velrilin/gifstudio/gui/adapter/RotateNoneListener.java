/*
 * Sets the rotate panel's angle to 0 and pushes it into the settings, then asks the settings to
 * refresh the size.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class RotateNoneListener implements android.view.View.OnClickListener {
  final RotatePanel panel;

  RotateNoneListener(RotatePanel p) {
    panel = p;
  }

  public void onClick(View v) {
    // Back to the source orientation.
    panel.rotation = 0;

    panel.settings.setRotation(panel.rotation);
    panel.settings.refreshSize();
  }
}
