/*
 * Editor panel for frame extraction: it inflates a prefix field prefilled with a timestamp and an
 * extract button, and gives both listeners this panel so they can read textField and settings when
 * fired.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.image.ViewUtils;

public class GifExtractPanel extends SettingAdapter {
  /**
   * Null until createView runs; the listeners that read it are created there too, so they only
   * fire after it is set.
   */
  EditText textField = null;

  public GifExtractPanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorExtract, host, context, settings);
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.tool_extract_editor_panel, parent, false);
    textField = (EditText) view.findViewById(R.id.txt_gif_file_prefix);
    textField.setText(FileUtils.timestamp());
    textField.setOnEditorActionListener(new ExtractEditorActionListener(this));

    // Before Honeycomb the field gets an explicit gray background.
    if (!ViewUtils.hasHoneycomb()) {
      textField.setBackgroundColor(getContext().getResources().getColor(R.color.gray_level_a));
    }

    ImageButton applyButton = (ImageButton) view.findViewById(R.id.button_extract_frames);
    applyButton.setOnClickListener(new ExtractClickListener(this));

    return view;
  }
}
