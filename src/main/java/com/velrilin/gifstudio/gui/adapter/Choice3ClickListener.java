/*
 * Click handler that tells its CategoryBarFragment to select category 3, whatever view was
 * clicked.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

class Choice3ClickListener implements android.view.View.OnClickListener {
  final CategoryBarFragment panel;

  Choice3ClickListener(CategoryBarFragment p) {
    panel = p;
  }

  @Override
  public void onClick(View v) {
    panel.selectCategory(3);
  }
}
