/*
 * Panel for editing the target width and height, each through a seek bar and a text field. Bar
 * progress is an offset from a lower limit: minScale for width, minScaleLimit for height. A commit
 * can come from a released bar, a field's editor listener or the lock toggle; it writes to
 * GifSource and then calls syncSeekBars. syncSeekBars pushes the stored targets back into every
 * control that differs, so whatever the setters change shows in both dimensions.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.image.ViewUtils;

public class ProgressSettingAdapter extends SettingAdapter implements SeekBar.OnSeekBarChangeListener {

    /**
     * Package-private so the editor-action and toggle listeners can reach them.
     */
    SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    EditText widthEdit;
    EditText heightEdit;
    ImageButton toggleButton;

    public ProgressSettingAdapter(PanelHost host, Context context,
            GifSource setting) {
        super(R.id.editorZoom, host, context, setting);
    }

    /**
     * Only controls that differ from the stored target are rewritten. For example, minScale 16 and
     * target width 320 put the width bar at 304. Text that fails to parse leaves scale at the
     * target, so that field keeps its text.
     */
    final void syncSeekBars() {
        if (settings != null) {
            if (widthSeekBar != null) {
                if (widthSeekBar.getProgress() + settings.getMinScale() != settings.getTargetWidth()) {
                    widthSeekBar.setProgress(settings.getTargetWidth() - settings.getMinScale());
                }
            }
            if (heightSeekBar != null) {
                if (heightSeekBar.getProgress() + settings.getMinScaleLimit() != settings
                        .getTargetHeight()) {
                    heightSeekBar.setProgress(settings.getTargetHeight() - settings.getMinScaleLimit());
                }
            }

            int scale;

            if (widthEdit != null) {
                scale = settings.getTargetWidth();
                try {
                    scale = Integer.parseInt(widthEdit.getText().toString(), 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (scale != settings.getTargetWidth()) {
                    widthEdit.setText(String.valueOf(settings.getTargetWidth()));
                }
            }
            if (heightEdit != null) {
                scale = settings.getTargetHeight();
                try {
                    scale = Integer.parseInt(heightEdit.getText().toString(), 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (scale != settings.getTargetHeight()) {
                    heightEdit.setText(String.valueOf(settings.getTargetHeight()));
                }
            }
        }

    }

    /**
     * Bar ranges run from 0 to displayWidth minus minScale for width and to maxScale minus
     * minScaleLimit for height. Ids 1 and 2 replace the layout ids so onStopTrackingTouch can tell
     * the bars apart.
     */
    @Override
    protected View createView(ViewGroup parent) {
        // get the layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tool_size_editor_panel, parent, false);

        widthSeekBar = (SeekBar) view.findViewById(R.id.seekbar_width);
        widthSeekBar.setMax(settings.getDisplayWidth() - settings.getMinScale());
        widthSeekBar.setOnSeekBarChangeListener(this);
        widthSeekBar.setId(1);
        widthSeekBar.setProgress(settings.getTargetWidth() - settings.getMinScale());
        widthSeekBar.clearFocus();

        heightSeekBar = (SeekBar) view.findViewById(R.id.seekbar_height);
        heightSeekBar.setMax(settings.getMaxScale() - settings.getMinScaleLimit());
        heightSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar.setId(2);
        heightSeekBar.clearFocus();
        heightSeekBar.setProgress(settings.getTargetHeight() - settings.getMinScaleLimit());

        toggleButton = (ImageButton) view.findViewById(R.id.button_lock_ratio);
        toggleButton.setOnClickListener(new ToggleClickListener(this));

        widthEdit = (EditText) view.findViewById(R.id.text_image_width);
        // From Honeycomb on, the existing field background is tinted; older platforms replace it
        // with a flat colour.
        if (ViewUtils.hasHoneycomb()) {
            widthEdit.getBackground()
                    .setColorFilter(
                            getContext().getResources().getColor(R.color.holo_blue_light),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            widthEdit.setBackgroundColor(getContext().getResources().getColor(R.color.gray_level_d));
        }
        heightEdit = (EditText) view.findViewById(R.id.text_image_height);

        if (ViewUtils.hasHoneycomb()) {
            heightEdit.getBackground()
                    .setColorFilter(
                            getContext().getResources().getColor(R.color.holo_blue_light),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            heightEdit.setBackgroundColor(getContext().getResources().getColor(R.color.gray_level_d));
        }

        if (widthEdit != null) {
            widthEdit.setText(String.valueOf(settings.getTargetWidth()));
        }
        widthEdit.setOnEditorActionListener(new WidthEditorActionListener(this));

        if (heightEdit != null) {
            heightEdit.setText(String.valueOf(settings.getTargetHeight()));
        }
        heightEdit.setOnEditorActionListener(new HeightEditorActionListener(this));

        return view;
    }

    /**
     * Dragging changes no setting; the value is committed only in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The secondary progress marks the last released position. For example, height progress 180
     * with minScaleLimit 20 commits 200. ToggleClickListener also calls this with the width bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        int value;

        if (id == 1) {
            seekBar.setSecondaryProgress(seekBar.getProgress());
            value = seekBar.getProgress() + settings.getMinScale();
            if (value != settings.getTargetWidth()) {
                settings.setImageWidth(value);
                syncSeekBars();
            }
        } else if (id == 2) {
            seekBar.setSecondaryProgress(seekBar.getProgress());
            value = seekBar.getProgress() + settings.getMinScaleLimit();
            if (value != settings.getTargetHeight()) {
                settings.setImageHeight(value);
                syncSeekBars();
            }
        }
    }
}
