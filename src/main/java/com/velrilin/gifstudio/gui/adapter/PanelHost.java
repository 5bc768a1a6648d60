/*
 * Callbacks a panel owner provides: value updates, change notices, activity launches and panel
 * lookup by id.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Intent;

public interface PanelHost {

  public void setValue(int value);

  public void notifyChanged();

  public void startActivityForResult(Intent intent, int requestCode);

  public SettingAdapter getPanel(int value);
}
