/*
 * Closes the file name dialog when its cancel button is tapped, without calling the selection
 * callback.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
    final FileNameDialog dialog;
    CancelClickListener(FileNameDialog dialog) {this.dialog = dialog;}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
