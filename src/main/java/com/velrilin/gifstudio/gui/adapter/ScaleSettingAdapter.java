/*
 * Panel with one seek bar for the playback speed factor of a GifSource. toScale and toProgress map
 * bar positions 0 to 89 onto 0.10 to 0.99 in hundredths and positions 90 to 180 onto 1.0 to 10.0
 * in tenths. The factor is written while dragging and again on release.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

public class ScaleSettingAdapter extends SettingAdapter implements SeekBar.OnSeekBarChangeListener {

    private SeekBar scaleSeekBar;
    private float scale = 1.0f;
    

    public ScaleSettingAdapter(PanelHost host, Context context, GifSource setting) {
        super(R.id.editorPlaySpeed, host, context, setting);
    }

    /**
     * Clamps to 0.1 to 10.0 first. For example, 0.5 gives 40, 1.5 gives 95 and 3.0 gives 80 + 30 =
     * 110, each of which toScale maps back.
     */
    public int toProgress(float scale) {
        if (scale < 0.1f) {
            scale = 0.1f;
        }
        if (scale > 10.0f) {
            scale = 10.0f;
        }

        int progress;

        if (scale <= 1.0f) {
            progress = (int) (100 * scale - 10);
        } else if (scale < 2.0f) {
            progress = (int) (90 + (scale - 1.0f) * 10.0f);
        } else {
            progress = (int) (90 + (scale * 10 - 10));
        }

        return progress;
    }

    @Override
    protected View createView(ViewGroup parent) {
        // get the layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tool_speed_editor_panel, parent, false);

        scaleSeekBar = (SeekBar) view.findViewById(R.id.speed_Seekbar_left);
        // The maximum of 180 matches the clamp in toScale. Without settings the bar starts at 90,
        // which toScale reads as 1.0.
        scaleSeekBar.setMax(180);
        scaleSeekBar.setOnSeekBarChangeListener(this);
        scaleSeekBar.setId(0);

        int progress = settings != null ? toProgress(settings.getSpeedScale()) : 90;
        scaleSeekBar.setProgress(progress);

        return view;
    }

    /**
     * Positions 0 to 89 give (p + 10) / 100 and positions from 90 give (p - 80) / 10. For example,
     * 40 gives 0.5, 90 gives 1.0, 110 gives 3.0 and 180 gives 10.0.
     */
    public float toScale(int progress) {
        float scale = 1.0f;

        if (progress > 180) {
            progress = 180;
        }
        if (progress < 0) {
            progress = 0;
        }

        if (progress + 10 > 90) {
            if (progress + 10 - 90 < 10) {
                scale = (float) (progress + 10) / (float) 100;
            } else {
                scale = (float) (progress + 10 - 90) / (float) 10;
            }
        } else {
            scale = (float) (progress + 10) / (float) 100;
        }

        return scale;

    }

    /**
     * fromUser is ignored, so the setProgress call in createView also writes the round-tripped
     * factor into settings.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == 0) {
            scale = toScale(progress);
            settings.setSpeedScale(scale);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Writes the same value as the last onProgressChanged for the released position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        int progress = seekBar.getProgress();

        if (id == 0) {
            scale = toScale(progress);
            settings.setSpeedScale(scale);
        }
    }
}
