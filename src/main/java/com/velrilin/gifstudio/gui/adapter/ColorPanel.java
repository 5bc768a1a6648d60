/*
 * Editor panel for the transition color and range. createView reads mode, color, delay and quality
 * from the GifSource, fills a three-item spinner whose positions are TransitionMode ordinals, and
 * wires a seek bar and a reset button. The seek bar commits its value to the transition range only
 * when a touch ends. PresetSelectListener and ResetClickListener call back into this panel to
 * clear the preview color and move the bar back to the delay.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.TransitionMode;

import java.util.ArrayList;
import java.util.List;

public class ColorPanel extends SettingAdapter implements
    SeekBar.OnSeekBarChangeListener {
  private TextView colorPreview = null;
  /**
   * Last color shown in the preview; it is 0 after a reset or after a non-custom preset is chosen.
   */
  private int color = 0;
  SeekBar seekBar;

  public ColorPanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorOpacity, host, context, settings);
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.tool_opacity_editor_panel, parent, false);

    colorPreview = (TextView) view.findViewById(R.id.trans_color);
    color = settings.getTransitionColor();
    // colorPreview is already set here, so this call paints the preview with the stored color
    // before the mode check below may repaint it.
    onItemSelected(color);
    seekBar = (SeekBar) view.findViewById(R.id.seekbar_color_range);
    // The bar spans quality minus delay and starts at delay; for example, quality 100 and delay 20
    // give a maximum of 80 with the thumb at 20.
    seekBar.setMax(settings.getQuality() - settings.getDelay());
    seekBar.setOnSeekBarChangeListener(this);
    seekBar.setProgress(settings.getDelay());
    seekBar.clearFocus();
    Spinner transitionSpinner = (Spinner) view.findViewById(R.id.opacity_option_spinner);
    ImageButton resetButton = (ImageButton) view.findViewById(R.id.button_cancel);
    resetButton.setOnClickListener(new ResetClickListener(this));

    // The order must match TransitionMode, because the selected position is used as an ordinal
    // both below and in PresetSelectListener.
    List<String> spinnerOptions = new ArrayList<>();
    spinnerOptions.add(getContext().getResources().getString(R.string.transition_none));
    spinnerOptions.add(getContext().getResources().getString(R.string.transition_auto));
    spinnerOptions.add(getContext().getResources().getString(R.string.transition_custom));
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                                                                  R.layout.simple_spinner_item_transparent_bg,
                                                                  spinnerOptions);
    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_transparent_bg);
    transitionSpinner.setAdapter(dataAdapter);
    transitionSpinner.setOnItemSelectedListener(new PresetSelectListener(this));

    int selected = settings.getTransitionMode().ordinal();
    transitionSpinner.setSelection(selected);

    if (selected == TransitionMode.Custom.ordinal()) {
      colorPreview.setBackgroundColor(settings.getTransitionColor());
    }
    else {
      colorPreview.setBackgroundColor(getContext().getResources().
          getColor(R.color.color_choice));
    }

    return view;
  }

  public void actionRemoveSetting() {
    // Nothing happens without settings, and the range reset also needs the bar, so it is skipped
    // before createView has run.
    if (settings != null) {
      if (seekBar != null) {
        seekBar.setProgress(settings.getDelay());
        // also reset settings
        settings.setTransitionRange(settings.getDelay());
      }
      settings.setTransitionColor(0);
      onItemSelected(0);
    }
  }

  @Override
  public void onItemSelected(int color) {
    this.color = color;
    if (colorPreview != null) {
      colorPreview.setBackgroundColor(this.color);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The secondary progress marks the last committed value, and the range is written only when it
    // differs from the stored one.
    seekBar.setSecondaryProgress(seekBar.getProgress());
    int progress = seekBar.getProgress();
    if (progress != settings.getTransitionRange()) {
      settings.setTransitionRange(progress);
    }
  }
}
