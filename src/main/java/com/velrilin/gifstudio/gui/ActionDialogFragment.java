/*
 * A confirmation dialog fragment with the are-you-sure title, the caller's message and one
 * positive button. newInstance stores the message in the fragment arguments, which are kept when
 * the fragment is recreated, and onCreate reads it back. onCreateDialog builds the alert only when
 * that message is non-empty and a listener reference exists.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

public class ActionDialogFragment extends DialogFragment {
	private String action = "";
	/**
	 * Held weakly so the fragment does not keep the caller alive. Only newInstance sets it, so a
	 * fragment built through the empty constructor has it null and gets no dialog.
	 */
	WeakReference<LoadedListener> listener = null;
	private DialogInterface.OnClickListener positiveListener = new ConfirmDialogListener(this);

	public ActionDialogFragment() {
	}

	public static final ActionDialogFragment newInstance(LoadedListener listener,
			String additionalInfo) {
		ActionDialogFragment f = new ActionDialogFragment();
		Bundle args = new Bundle();
		args.putString("extra_action", additionalInfo);
		f.setArguments(args);
		f.listener = new WeakReference<LoadedListener>(listener);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateDialog returns null when there is no message, so showing as a dialog is turned
		// off before the base class tries to use that missing dialog.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			action = args.getString("extra_action");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = null;
		if (action != null && action.length() != 0 && listener != null) {
			String positiveButton = getActivity().getApplicationContext()
					.getString(R.string.positive_button);
			String title = getActivity().getApplicationContext()
					.getString(R.string.are_you_sure);
			dialog = new AlertDialog.Builder(getActivity()).setTitle(title)
					.setMessage(action).setPositiveButton(positiveButton, positiveListener)
					.create();
		}
		return dialog;
	}
}
