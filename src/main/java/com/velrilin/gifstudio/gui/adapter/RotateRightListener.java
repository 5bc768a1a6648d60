/*
 * Adds a quarter turn to the panel's stored angle, folds the result back into -90..180, then
 * pushes it into the settings and refreshes the size.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class RotateRightListener implements android.view.View.OnClickListener {
  final RotatePanel panel;

  RotateRightListener(RotatePanel p) {
    panel = p;
  }

  public void onClick(View v) {
    // Keeps rotation in -90..180, the mirror of RotateLeftListener: 0 to 90, 90 to 180,
    // 180 to -90, -90 to 0.
    panel.rotation += 90;
    // For example, 180 plus 90 gives 270, which is stored as -90.
    if (panel.rotation == 270) {
      panel.rotation = -90;
    }
    else if (panel.rotation == 360) {
      panel.rotation = 0;
    }

    panel.settings.setRotation(panel.rotation);
    panel.settings.refreshSize();
  }
}
