/*
 * Edits the alpha (0 to 255) of the inherited settings' current text layer through a seek bar, and
 * also offers a button that opens text configuration and an accept button. Bar changes write the
 * new alpha and broadcast a text change only when the value differs. onProgress pulls the layer's
 * alpha back into the bar.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.TextLayer;

public class OpacityPanel extends SettingAdapter implements SeekBar.OnSeekBarChangeListener {


    private SeekBar seekBar;

    public OpacityPanel(PanelHost host, Context context, GifSource source) {
        super(R.id.editorText, host, context, source);
    }

    /**
     * Leaves the bar unchanged when there is no current layer.
     */
    private void syncProgressFromSettings() {
        TextLayer frame = settings.getCurrentFrame();
        if (frame != null) {
            seekBar.setProgress(frame.getAlpha());
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View optionParent = inflater.inflate(R.layout.tool_text_editor_panel, parent, false);
        seekBar = (SeekBar) optionParent.findViewById(R.id.seekbar_transparency);
        // A maximum of 255 matches the alpha range, so progress maps straight to alpha.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(this);
        syncProgressFromSettings();
        ImageButton textConfigButton = (ImageButton) optionParent.findViewById(R.id.button_add_text);
        textConfigButton.setOnClickListener(new TextConfigClickListener(this));
        ImageButton acceptButton = (ImageButton) optionParent.findViewById(R.id.button_ok);
        acceptButton.setOnClickListener(new PanelActionListener(this));
        return optionParent;
    }

    @Override
    public void onProgress(int progress) {
        syncProgressFromSettings();
    }

    /**
     * Reads the bar instead of the progress argument. The equality check skips the broadcast when
     * syncProgressFromSettings has just set the bar to the layer's own alpha.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        seekBar.setSecondaryProgress(seekBar.getProgress());
        int p = seekBar.getProgress() + 0;
        TextLayer frame = settings.getCurrentFrame();
        if (frame != null) {
            if (p != frame.getAlpha()) {
                frame.setAlpha(p);
                settings.sendFormattedTextChangedBroadcast();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Repeats the same write when the finger lifts; if onProgressChanged already applied the
     * value, the equality check makes this do nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setSecondaryProgress(seekBar.getProgress());
        int p = seekBar.getProgress() + 0;
        TextLayer frame = settings.getCurrentFrame();
        if (frame != null) {
            if (p != frame.getAlpha()) {
                frame.setAlpha(p);
                settings.sendFormattedTextChangedBroadcast();
            }
        }
    }

}
