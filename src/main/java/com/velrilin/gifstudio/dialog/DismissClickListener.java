/*
 * Button handler that closes the dialog whose button was clicked.
 */
package com.velrilin.gifstudio.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
