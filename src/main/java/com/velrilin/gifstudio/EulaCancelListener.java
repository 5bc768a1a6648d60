/*
 * Treats cancelling the licence dialog like declining it: a false flag is stored and the activity
 * is finished.
 */
package com.velrilin.gifstudio;

import android.content.DialogInterface;

class EulaCancelListener implements DialogInterface.OnCancelListener {

    final EulaDialog eulaDialog;

    EulaCancelListener(EulaDialog eulaDialog) {
        this.eulaDialog = eulaDialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        eulaDialog.declineEula(eulaDialog.activity);
    }
}
