/*
 * Builds a confirmation dialog with a title, a message, and OK and Cancel buttons, where OK runs
 * one of three callback actions. newInstance stores the action number and message in the fragment
 * arguments and keeps the callback in a weak reference. onCreate reads the arguments back,
 * onCreateDialog builds the dialog, and ActionClickListener2 reads the package-visible action and
 * listener fields when OK is tapped.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

/**
 * This sub class of class DialogFragment is created to handle building and showing customized dialog.
 */

public class ActionDialogFragment2 extends DialogFragment {
    /**
     * Selects which ActionCallback2 method OK calls; stays -1, so nothing runs, when the fragment
     * has no arguments.
     */
    int action = -1;
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment built any other way has
     * it null and shows no dialog.
     */
    WeakReference<ActionCallback2> listener = null;

    private String content;
    private DialogInterface.OnClickListener clickListener = new ActionClickListener2(this);

    // Without a dialog the fragment must not try to show one
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString(ActionDialogFragment2.EXTRA_CONTENT);
            action = bundle.getInt(ActionDialogFragment2.EXTRA_ACTION);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        // Returns null when there is no callback or the message is null or empty;
        // onActivityCreated then switches dialog mode off.
        if ((listener != null) && (content != null) && (content.length() != 0)) {
            final String ok = getActivity().getApplicationContext().getString(R.string.ok);
            final String cancel = getActivity().getApplicationContext().getString(R.string.cancel);
            String title = getActivity().getApplicationContext().getString(R.string.attention);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setMessage(content).setPositiveButton(ok, clickListener)
                    .setNegativeButton(cancel, null);
            dialog = builder.create();

        }
        return dialog;
    }

    /**
     * The action number and message survive in the arguments, but the callback is held only
     * weakly, so the caller must keep it alive for OK to reach it.
     */
    public static final ActionDialogFragment2 newInstance(final ActionCallback2 listener, int action, final String content) {
        ActionDialogFragment2 fragment = new ActionDialogFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(ActionDialogFragment2.EXTRA_ACTION, action);
        bundle.putString(ActionDialogFragment2.EXTRA_CONTENT, content);
        fragment.setArguments(bundle);
        fragment.listener = new WeakReference<>(listener);
        return fragment;
    }

    private static final String EXTRA_ACTION = "extra_action";
    private static final String EXTRA_CONTENT = "extra_content";
}
