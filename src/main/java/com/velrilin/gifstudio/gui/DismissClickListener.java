/*
 * Closes the file details dialog when its close button is tapped.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final FileInfoDialog dialog;
    DismissClickListener(FileInfoDialog dialog) {this.dialog = dialog;}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
