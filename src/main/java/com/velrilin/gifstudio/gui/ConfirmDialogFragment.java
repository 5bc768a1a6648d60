/*
 * Confirmation dialog built from string resources around a weakly held activity. Its OK button
 * hands off to ConfirmClickListener2, and Cancel just closes it. Create it through newInstance,
 * because without the activity reference onCreateDialog returns no dialog.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

public class ConfirmDialogFragment extends DialogFragment
{
	WeakReference<TextConfigActivity> activityRef;

	public static final ConfirmDialogFragment newInstance(TextConfigActivity activity)
	{
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.activityRef = new WeakReference<TextConfigActivity>(activity);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// When no dialog was created, turning showsDialog off lets the superclass skip the setup
		// it would otherwise run on the dialog.
		if(getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = null;

		if(activityRef == null) return null;

		String title = activityRef.get().getApplicationContext()
				.getString(R.string.attention);
		String message = activityRef.get().getApplicationContext()
				.getString(R.string.dialog_confirm_deletion);

		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new ConfirmClickListener2(this));
		// A null listener still closes the dialog when Cancel is pressed.
		builder.setNegativeButton(R.string.cancel, null);
		dialog = builder == null ? null : builder.create();
		return dialog;
	}

}
