/*
 * Routes the OK click of ActionDialogFragment2 to the callback method picked by the fragment's
 * action number, then closes the dialog.
 */
package com.velrilin.gifstudio.gui;

import android.content.DialogInterface;

class ActionClickListener2 implements DialogInterface.OnClickListener {

	final ActionDialogFragment2 owner;

	ActionClickListener2(final ActionDialogFragment2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Action values other than 1, 2 or 3 call nothing, and the weakly held callback is checked
		// before each call; the dialog is dismissed in every case.
		if (owner.listener != null) {
			if (owner.action == 1) {
				if (owner.listener.get() != null)
					owner.listener.get().onFirstAction();
			} else if (owner.action == 2) {
				if (owner.listener.get() != null)
					owner.listener.get().onSecondAction();
			} else if (owner.action == 3) {
				if (owner.listener.get() != null)
					owner.listener.get().onThirdAction();
			}
		}
		dialog.dismiss();
	}
}
