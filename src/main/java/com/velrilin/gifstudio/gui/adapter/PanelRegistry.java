/*
 * Panels are keyed by getValue; a repeated value replaces the earlier panel, and an unknown id
 * returns null.
 */
package com.velrilin.gifstudio.gui.adapter;

import java.util.HashMap;

public class PanelRegistry {
  private HashMap<Integer, SettingAdapter> panels = new HashMap<>();

  public SettingAdapter getPanel(int panelId) {
    return panels.get(panelId);
  }
  
  public void addPanel(SettingAdapter panel) {
    panels.put(panel.getValue(), panel);
  }
}
