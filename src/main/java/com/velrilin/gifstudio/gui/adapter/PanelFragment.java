/*
 * Fragment that shows one setting panel at a time inside a LinearLayout. An index from 0 to 9
 * picks a panel id, the PanelHost supplies the SettingAdapter for it, and onResume inflates that
 * panel's view into the container. The index survives recreation through the saved state bundle.
 * currentPanel must be chosen by onCreate, onCreateView or setPanelIndex before onResume can show
 * anything.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

public class PanelFragment extends Fragment {
  /**
   * Held weakly and set only by newInstance; without it, showPanel and onCreate do nothing.
   */
  private WeakReference<PanelHost> host;
  private int panelIndex = 0;
  private SettingAdapter currentPanel;
  LinearLayout container = null;

  public static final PanelFragment newInstance(PanelHost fragmentHost) {
    PanelFragment f = new PanelFragment();
    f.host = new WeakReference<>(fragmentHost);
    return f;
  }

  /**
   * Each index picks one panel id and passes the same index to setMode; any index outside 0..9
   * falls back to the zoom panel with mode 0.
   */
  private void showPanel(int newIndex) {
    if (host != null) {
      switch (newIndex) {
        case 0:
          currentPanel = host.get().getPanel(R.id.editorZoom);
          currentPanel.setMode(0);
          break;
        case 1:
          currentPanel = host.get().getPanel(R.id.editorPlaySpeed);
          currentPanel.setMode(1);
          break;
        case 2:
          currentPanel = host.get().getPanel(R.id.editorRotate);
          currentPanel.setMode(2);
          break;
        case 3:
          currentPanel = host.get().getPanel(R.id.editorOrder);
          currentPanel.setMode(3);
          break;
        case 4:
          currentPanel = host.get().getPanel(R.id.editorText);
          currentPanel.setMode(4);
          break;
        case 5:
          currentPanel = host.get().getPanel(R.id.editorExtract);
          currentPanel.setMode(5);
          break;
        case 6:
          currentPanel = host.get().getPanel(R.id.editorLoop);
          currentPanel.setMode(6);
          break;
        case 7:
          currentPanel = host.get().getPanel(R.id.editorOpacity);
          currentPanel.setMode(7);
          break;
        case 8:
          currentPanel = host.get().getPanel(R.id.editorFrame);
          currentPanel.setMode(8);
          break;
        case 9:
          currentPanel = host.get().getPanel(R.id.editorSave);
          currentPanel.setMode(9);
          break;
        default:
          currentPanel = host.get().getPanel(R.id.editorZoom);
          currentPanel.setMode(0);
          break;
      }
    }
  }

  /**
   * This only updates currentPanel; the container keeps its old view until the next onResume
   * rebuilds it. Passing the current index does nothing, so the initial index 0 is handled by
   * onCreate instead.
   */
  public void setPanelIndex(int newIndex) {
    if (panelIndex != newIndex) {
      panelIndex = newIndex;
      showPanel(panelIndex);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (host != null) {
      showPanel(panelIndex);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    this.container = (LinearLayout) inflater.inflate(R.layout.new_editor_panel, container, false);
    if (savedInstanceState != null) {
      // A bundle without the key yields 0, which is the zoom panel.
      int tempIndex = savedInstanceState.getInt("currentPanel");
      // Restored indexes outside 0..9 fall back to 0.
      if (tempIndex >= 0 && tempIndex <= 9) {
        panelIndex = tempIndex;
      }
      else {
        panelIndex = 0;
      }
      showPanel(panelIndex);
    }
    return this.container;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (container != null) {
      // Views are cleared before each add, so repeated resumes never stack panels.
      container.removeAllViews();
      if (currentPanel != null) {
        View panelView = currentPanel.createView(container);
        container.addView(panelView, -1);
        container.requestLayout();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    // The key must match the one read back in onCreateView.
    state.putInt("currentPanel", panelIndex);
  }
}
