/*
 * Handles the confirm button, closing the file name dialog only once confirmName accepts the name.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener
{
    final FileNameDialog dialog;
    ConfirmClickListener(FileNameDialog dialog) {this.dialog = dialog;}

    @Override
    public void onClick(View v) {
        // On false the corrected name stays in the field, waiting for a second tap.
        if (dialog.confirmName())
        {
            if (dialog.listener != null)
            {
                dialog.listener.get().onConfirmed();
            }
            dialog.dismiss();
        }
    }

}
