/*
 * Handles the licence dialog's positive button. It stores acceptance under the dialog's current
 * version key, then tells the hosting activity if that activity implements EulaAcceptedCallback.
 */
package com.velrilin.gifstudio;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class EulaAcceptListener implements DialogInterface.OnClickListener {

    final EulaDialog eulaDialog;
    final SharedPreferences preferences;

    EulaAcceptListener(EulaDialog eulaDialog, SharedPreferences preferences) {
        this.eulaDialog = eulaDialog;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        eulaDialog.acceptEula(preferences);
        // The callback is optional: an activity that lacks the interface still gets the stored
        // flag.
        if (eulaDialog.activity instanceof EulaAcceptedCallback) {
            ((EulaAcceptedCallback) eulaDialog.activity).onEulaAccepted();
        }
    }

}
