/*
 * Adds nothing to SettingAdapter beyond its key, R.id.btn_font_color. All of its behaviour and its
 * view come from the base class.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

/**
 * Font colour tool, keyed under R.id.btn_font_color. It shows the base settings view.
 */
public class TextPanel extends SettingAdapter {

    public TextPanel(PanelHost host, Context context, GifSource source) {
        super(R.id.btn_font_color, host, context, source);
    }
}
