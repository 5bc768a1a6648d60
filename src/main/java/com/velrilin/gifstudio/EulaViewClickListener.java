/*
 * Click handler for the licence dialog's details button. It builds an AlertDialogHelper on the
 * dialog's activity and calls showAlertIfEnabled(true).
 */
package com.velrilin.gifstudio;

import android.view.View;

import com.velrilin.gifstudio.dialog.AlertDialogHelper;

class EulaViewClickListener implements View.OnClickListener {

    final EulaDialog eulaDialog;

    EulaViewClickListener(EulaDialog eulaDialog) {
        this.eulaDialog = eulaDialog;
    }

    @Override
    public void onClick(View v) {
        new AlertDialogHelper(eulaDialog.activity)
                .showAlertIfEnabled(true);
    }
}
