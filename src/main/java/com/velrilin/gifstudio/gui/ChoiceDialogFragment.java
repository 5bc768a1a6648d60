/*
 * Shows a titled list dialog whose rows come from a ChoiceCallback's labels; a tap goes through
 * ChoiceClickListener back to that callback. Only newInstance sets the weak callback reference.
 * Without it, onCreateDialog returns null and onActivityCreated turns dialog mode off.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

/**
 * Dialog showing a list of choices supplied by a ChoiceCallback.
 */
public class ChoiceDialogFragment extends DialogFragment {

    private String[] items = null;
    WeakReference<ChoiceCallback> listener = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        if (listener == null) {
            return null;
        } else {
            // Labels are read each time the dialog is built, so row i matches getChoices().get(i)
            // only while the callback keeps both lists aligned.
            items = listener.get().getItemLabels();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.choices).setItems(items, new ChoiceClickListener(this));
            dialog = builder.create();
        }
        return dialog;
    }

    public static final ChoiceDialogFragment newInstance(final ChoiceCallback listener) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        fragment.listener = new WeakReference<>(listener);
        return fragment;
    }
}
