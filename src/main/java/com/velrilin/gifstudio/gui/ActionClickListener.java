/*
 * Positive-button handler for the delete confirmation: if the owner's weak adapter reference is
 * still live, the selected files are deleted through it, and the dialog is dismissed in every
 * case.
 */
package com.velrilin.gifstudio.gui;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {
	final DeleteConfirmDialog owner;
	ActionClickListener(DeleteConfirmDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.adapterRef != null && owner.adapterRef.get() != null)
			owner.adapterRef.get().deleteSelectedFiles();
		dialog.dismiss();
	}
}
