/*
 * Editor panel for per-frame delays. A spinner lists frame numbers once PopulateTask sees the
 * settings loaded, and choosing an entry shows that frame's scaled delay. A seek bar previews the
 * delay divided by a speed factor in the text field. Nothing is stored until SpeedApplyListener
 * writes the field's number back with setScaledFrameDelay.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

public class SpeedPanel extends SettingAdapter implements
    SeekBar.OnSeekBarChangeListener {
  int selectedIndex = 0;
  private Spinner presetSpinner;
  private float speed = 1f;
  EditText valueField;
  SeekBar speedBar;

  final void populatePresets() {
    if (presetSpinner != null) {
      // Called from PopulateTask on the UI thread; presetSpinner is null before createView, and
      // then nothing is filled.
      ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                                                                R.layout.spinner_item_narrow,
                                                                settings.getFrameNumbers());
      adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_narrow);
      presetSpinner.setAdapter(adapter);
      presetSpinner.setOnItemSelectedListener(new SpeedSpinnerListener(this));
      presetSpinner.setSelection(selectedIndex);
    }
  }

  private void setValueText(int value) {
    if (valueField != null) {
      valueField.setText(String.valueOf(value));
    }
  }

  final void updateValue(int position) {
    setValueText(settings.getScaledFrameDelay(position));
  }

  public SpeedPanel(PanelHost host, Context context, GifSource settings) {
    super(R.id.editorFrame, host, context, settings);
  }

  @Override
  protected View createView(ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(R.layout.tool_frame_editor_panel, parent, false);

    speedBar = (SeekBar) view.findViewById(R.id.seekbar_duration);
    speedBar.setMax(180);
    speedBar.setOnSeekBarChangeListener(this);
    // The seek bar callbacks only act when the id is 0, so this id is what makes them react to
    // this bar.
    speedBar.setId(0);
    // Progress 90 maps to speed 1.0, so the preview starts at the stored delay.
    speedBar.setProgress(90);

    presetSpinner = (Spinner) view.findViewById(R.id.spinner_frame_list);
    valueField = (EditText) view.findViewById(R.id.text_frame_duration);
    valueField.setOnEditorActionListener(new SpeedEditorActionListener(this));

    ImageButton applyButton = (ImageButton) view.findViewById(R.id.button_ok);
    applyButton.setOnClickListener(new SpeedApplyListener(this));
    
    PopulateTask populateTask = new PopulateTask(this, this);
    populateTask.execute();

    return view;
  }

  // Maps seek bar progress (0..180) to a speed factor: up to 1.0 below the middle, 1.0..10.0 above it
  public float speedFor(int progress) {
    // Worked values: 0 gives 10/100 = 0.1, 85 gives 0.95, 90 gives 1.0, 100 gives 2.0 and 180
    // gives 10.0; out-of-range input is clamped first.
    if (progress > 180) {
      progress = 180;
    }
    if (progress < 0) {
      progress = 0;
    }
    progress += 10;
    if (progress > 90) {
      if ((progress - 90) < 10) {
        return progress / 100f;
      }
      else {
        return (progress - 90) / 10f;
      }
    }
    else {
      return progress / 100f;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int id = seekBar.getId();
    if (id == 0) {
      speed = speedFor(progress);
      // The int cast truncates the result. A stored delay of 100 shows 50 at progress 100 (speed
      // 2.0) and shows 200 at progress 40 (speed 0.5).
      setValueText((int) (settings.getScaledFrameDelay(selectedIndex) / speed));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    int id = seekBar.getId();
    int progress = seekBar.getProgress();
    if (id == 0) {
      speed = speedFor(progress);
      setValueText((int) (settings.getScaledFrameDelay(selectedIndex) / speed));
    }
  }
}
