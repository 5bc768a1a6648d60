package com.velrilin.gifstudio.gui.adapter;

import android.view.View;

/**
 * Accept button handler: has the editor redraw the texts, or does nothing when settings are null.
 */
class PanelActionListener implements View.OnClickListener {


    final OpacityPanel owner;

    PanelActionListener(OpacityPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (owner.settings != null) {
            owner.settings.sendFormattedTextChangedBroadcast();
        }


    }
}
