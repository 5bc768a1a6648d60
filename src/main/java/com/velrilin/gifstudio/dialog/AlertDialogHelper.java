/*
 * Shows an alert dialog with a title, a message and an OK button that dismisses it. Its return
 * value is the inverse of the flag it is given.
 */
package com.velrilin.gifstudio.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.velrilin.gifstudio.R;

public class AlertDialogHelper {
	private Activity activity;

	public AlertDialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false when the dialog was shown and true when it was not, so callers can go on only
	 * if no alert appeared.
	 */
	public boolean showAlertIfEnabled(boolean enable) {
		if (enable) {
			final AlertDialog.Builder builder= new AlertDialog.Builder(activity);
			builder.setTitle(R.string.alert_title);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok, new DismissClickListener());
			builder.setMessage(activity.getString(R.string.alert_message));
			builder.create().show();
			return false;
		}
		return true;
	}

}
