/*
 * Frame spinner listener: it records the chosen position as the panel's selectedIndex and fills
 * the text field with that frame's scaled delay.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;
import android.widget.AdapterView;

class SpeedSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
  final SpeedPanel panel;
  
  SpeedSpinnerListener(SpeedPanel p) {
    panel = p;
  }

  @Override
  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    panel.selectedIndex = position;
    panel.updateValue(panel.selectedIndex);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parentView) {
  }
}
