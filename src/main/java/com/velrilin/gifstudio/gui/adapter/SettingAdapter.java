/*
 * Base for the setting panels. It holds the resource id that identifies a panel, returned by
 * getValue, along with the PanelHost, a context and the GifSource being edited. Subclasses
 * override createView to inflate their own panel, while the base inflates the main config panel.
 * The ProgressCallback methods and onItemSelected are empty here.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.ProgressCallback;

/**
 * A setting adapter provides a view for editing a setting.
 */
public class SettingAdapter implements ProgressCallback {

    private Context context = null;
    protected GifSource settings = null;
    protected PanelHost host;
    /**
     * Holds the R.id that subclasses pass in, such as editorZoom or editorPlaySpeed.
     */
    protected int value;
    int mode;
    private int lastMode;
    private boolean enabled = false;

    public SettingAdapter(int resourceValue, PanelHost host, Context context,
            GifSource setting) {
        this.value = resourceValue;
        this.host = host;
        this.context = context;
        this.settings = setting;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int progress) {

    }

    protected View createView(ViewGroup parent) {
        // get the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tool_gif_config_main_panel, parent, false);

        return view;

    }

    /**
     * Any mode other than 0 or 1 also resets lastMode to -1.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != 0 && mode != 1) {
            lastMode = -1;
        }
    }

    public PanelHost getHost() {
        return host;
    }

    public void onItemSelected(int value) {

    }

    /**
     * The click and editor listeners use this to reach resources, toasts and the broadcast
     * context.
     */
    public Context getContext() {
        return context;
    }
}
