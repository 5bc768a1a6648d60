/*
 * The super call registers the panel under R.id.editorSave. createView inflates the save panel
 * layout and attaches to its button a ConfigFileClickListener that holds this adapter.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;

/**
 * Save panel (PanelFragment index 9). Its button sends the "config_file" broadcast, on which the
 * editor opens the save dialog.
 */
public class ConfigSettingAdapter extends SettingAdapter {

    public ConfigSettingAdapter(PanelHost host, Context context, GifSource source) {
        super(R.id.editorSave, host, context, source);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // Inflating with attachToRoot false keeps the parent's layout parameters but leaves the
        // view unattached; the caller adds it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tool_save_editor_panel, parent, false);
        // The listener receives this adapter, so a click can reach the adapter's host and context.
        view.findViewById(R.id.button_save).setOnClickListener(new ConfigFileClickListener(this));
        return view;
    }
}
