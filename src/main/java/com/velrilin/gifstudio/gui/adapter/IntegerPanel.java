/*
 * Editor panel for the loop count. createView shows the stored count in a text field. applyValue
 * is reached from both the apply button and the keyboard listener; it parses the trimmed text and
 * stores it with setLoopCount.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.image.ViewUtils;

public class IntegerPanel extends SettingAdapter {

  EditText valueField = null;

  public IntegerPanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorLoop, host, context, settings);
  }

  /**
   * Blank input becomes 0 and is written back to the field. Non-numeric text is ignored.
   */
  final void applyValue() {
    // Trimming lets input such as " 12 " store 12, and blank text is replaced by "0" in the field
    // so the field matches what is saved.
    String value = valueField.getText().toString().trim();
    if (value.length() == 0) {
      value = "0";
      valueField.setText(value);
    }
    if (settings != null) {
      try {
        // Values too large for int, such as 99999999999, also throw and keep the old count; a
        // signed value such as -3 parses and is passed on as is.
        settings.setLoopCount(Integer.parseInt(value));
      } catch (NumberFormatException e) {
        // Non-numeric text leaves the loop count unchanged.
        e.printStackTrace();
      }
    }
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.tool_loop_editor_panel, parent, false);
    valueField = (EditText) view.findViewById(R.id.txt_loop_count);
    valueField.setText(String.valueOf(settings.getLoopCount()));
    valueField.setOnEditorActionListener(new IntegerEditorActionListener(this));

    if (!ViewUtils.hasHoneycomb()) {
      valueField.setBackgroundColor(getContext().getResources().getColor(R.color.gray_level_a));
    }

    ImageButton applyButton = (ImageButton) view.findViewById(R.id.button_set_loop);
    applyButton.setOnClickListener(new IntegerApplyListener(this));

    return view;
  }
}
