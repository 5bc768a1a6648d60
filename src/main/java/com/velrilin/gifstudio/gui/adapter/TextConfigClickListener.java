/*
 * Opens the text configuration screen from the opacity panel. It first calls notifyChanged on the
 * panel's host, then starts TextConfigActivity for a result with request code 103.
 */
package com.velrilin.gifstudio.gui.adapter;

import android.content.Intent;
import android.view.View;

import com.velrilin.gifstudio.gui.TextConfigActivity;

class TextConfigClickListener implements View.OnClickListener {


    final OpacityPanel owner;

    TextConfigClickListener(OpacityPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.host.notifyChanged();
        Intent intent = new Intent();
        intent.setClass(owner.getContext(), TextConfigActivity.class);
        owner.getHost().startActivityForResult(intent, 103);

    }
}
