/*
 * Editor panel for the reverse-order flag: it copies the source's reverse setting into invert at
 * construction, then builds two radio buttons whose click listeners write the flag back to the
 * GifSource.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

public class BooleanPanel extends SettingAdapter {
  boolean invert = false;

  public BooleanPanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorOrder, host, context, settings);
    invert = settings.isReverse();
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(R.layout.tool_order_editor_panel, parent, false);

    RadioButton forwardButton = (RadioButton) view.findViewById(R.id.radio_normal);
    // invert holds the value captured in the constructor or last set by a listener, not a fresh
    // read of settings, so a rebuilt view shows the panel's last known choice.
    if (invert) {
      forwardButton.setChecked(false);
    }
    else {
      forwardButton.setChecked(true);
    }
    forwardButton.setOnClickListener(new InvertedRadioListener(this));

    RadioButton invertedButton = (RadioButton) view.findViewById(R.id.radio_reverse);
    invertedButton.setOnClickListener(new RadioListener(this));

    // Make sure we set the proper state
    if (invert) {
      invertedButton.setChecked(true);
    }
    else {
      forwardButton.setChecked(true);
    }
    return view;
  }
}
