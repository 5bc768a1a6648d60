/*
 * Negative-button handler for the licence dialog; it delegates to declineEula, which records the
 * refusal and finishes the hosting activity.
 */
package com.velrilin.gifstudio;

import android.content.DialogInterface;

class EulaDeclineListener implements DialogInterface.OnClickListener {

    final EulaDialog eulaDialog;

    EulaDeclineListener(EulaDialog eulaDialog) {
        this.eulaDialog = eulaDialog;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        eulaDialog.declineEula(eulaDialog.activity);
    }
}
