/*
 * Left-rotate handler: each click subtracts 90 and folds the result so that 0, -90, 180 and 90
 * cycle in that order, then stores the angle and refreshes the size.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class RotateLeftListener implements android.view.View.OnClickListener {
  final RotatePanel panel;
  
  RotateLeftListener(RotatePanel p) {
    panel = p;
  }

  public void onClick(View v) {
    panel.rotation -= 90;
    if (panel.rotation == 270) {
      panel.rotation = -90;
    }
    else if (panel.rotation == 360 || panel.rotation == -360) {
      // don't rotate past 360 or -360
      panel.rotation = 0;
    }
    else if (panel.rotation == -270) {
      panel.rotation = 90;
    }
    else if (panel.rotation == -180) {
      panel.rotation = 180;
    }

    // update source rotation
    panel.settings.setRotation(panel.rotation);
    // This is called after setRotation, so the refresh sees the new rotation.
    panel.settings.refreshSize();
  }
}
