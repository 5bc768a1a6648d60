/*
 * Spinner listener for the transition mode: the position is used directly as a TransitionMode
 * ordinal and stored on the settings.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.velrilin.gifstudio.data.TransitionMode;

class PresetSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
  final ColorPanel panel;
  
  PresetSelectListener(ColorPanel p) {
    panel = p;
  }

  @Override
  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    // Any non-custom choice clears the preview color to 0 and moves the range bar back to the
    // delay; a custom choice keeps both.
    if (position != TransitionMode.Custom.ordinal()) {
      panel.onItemSelected(0);
      if (panel.seekBar != null) {
        panel.seekBar.setProgress(panel.settings.getDelay());
      }
    }
    panel.settings.setTransitionMode(TransitionMode.values()[position]);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parentView) {
  }
}
