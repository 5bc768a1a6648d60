/*
 * Editor panel for rotation: it seeds the rotation field from the source and wires left, none and
 * right buttons. Each listener receives this panel, and RotateLeftListener changes rotation in
 * place and writes it to the settings.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

public class RotatePanel extends SettingAdapter {
  /**
   * Degrees; read once in the constructor, so later changes made to the source elsewhere are not
   * seen here.
   */
  int rotation = 0;

  public RotatePanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorRotate, host, context, settings);
    rotation = settings.getRotation();
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.tool_rotation_editor_panel, parent, false);

    ImageButton mRotateLeft = (ImageButton) view
        .findViewById(R.id.button_rotate_left);
    mRotateLeft.setOnClickListener(new RotateLeftListener(this));
    ImageButton mRotateCenter = (ImageButton) view
        .findViewById(R.id.rotateNoneButton);
    mRotateCenter.setOnClickListener(new RotateNoneListener(this));
    ImageButton mRotateRight = (ImageButton) view
        .findViewById(R.id.button_rotate_right);
    mRotateRight.setOnClickListener(new RotateRightListener(this));

    return view;
  }
}
