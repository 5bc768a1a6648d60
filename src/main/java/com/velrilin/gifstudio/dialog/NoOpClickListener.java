/*
 * Button handler with no action; an AlertDialog button still closes its dialog after the handler
 * runs.
 */
package com.velrilin.gifstudio.dialog;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
