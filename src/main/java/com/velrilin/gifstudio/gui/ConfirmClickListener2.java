/*
 * Positive-button handler for ConfirmDialogFragment. If the fragment holds an activity reference,
 * it calls disableHistory, loadHistory and setupHistorySpinner in that order, then dismisses the
 * dialog.
 */
package com.velrilin.gifstudio.gui;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener
{
	final ConfirmDialogFragment fragment;

	ConfirmClickListener2(ConfirmDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(fragment.activityRef != null)
		{
			fragment.activityRef.get().disableHistory();
			fragment.activityRef.get().loadHistory();
			fragment.activityRef.get().setupHistorySpinner();
		}
		dialog.dismiss();
	}
}
