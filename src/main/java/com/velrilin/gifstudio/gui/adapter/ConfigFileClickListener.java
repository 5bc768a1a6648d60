/*
 * On each click, broadcasts an intent with only the config_file action through the owning
 * adapter's context, the same intent ConfigBroadcastClickListener sends.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Intent;
import android.view.View;

class ConfigFileClickListener implements View.OnClickListener {

    final ConfigSettingAdapter owner;

    ConfigFileClickListener(ConfigSettingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.velrilin.gifstudio.config_file");
        owner.getContext().sendBroadcast(intent);
    }
}
