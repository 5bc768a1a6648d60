/*
 * Passes a dialog button click on to the holder's LoadedListener, if one can still be reached,
 * then dismisses the dialog.
 */
package com.velrilin.gifstudio.gui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    final ActionDialogFragment holder;
    ConfirmDialogListener(ActionDialogFragment holder) {this.holder = holder;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (holder.listener != null) {
            // The weak reference may already be cleared, hence the null check.
            LoadedListener handler = holder.listener.get();
            if (handler != null) handler.onLoaded();
        }
        dialog.dismiss();
    }

}
