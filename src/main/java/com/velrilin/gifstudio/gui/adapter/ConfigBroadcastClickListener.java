/*
 * On each click, sends a broadcast whose intent carries only the config_file action, through the
 * owning setting adapter's context; no extras or target are set.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Intent;
import android.view.View;

class ConfigBroadcastClickListener implements View.OnClickListener {

    final ConfigSettingAdapter owner;

    ConfigBroadcastClickListener(ConfigSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // fire intent
        Intent intent = new Intent("com.velrilin.gifstudio.config_file");
        owner.getContext().sendBroadcast(intent);
    }

}
