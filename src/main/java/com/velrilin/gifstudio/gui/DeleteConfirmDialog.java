/*
 * Asks the user to confirm a deletion with an OK/Cancel alert. newInstance puts the message in the
 * arguments and keeps the grid adapter only through a weak reference. onCreate reads the message
 * back, and onCreateDialog builds the alert with ActionClickListener on the positive button;
 * cancel only dismisses.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

public class DeleteConfirmDialog extends DialogFragment {

    private String message;
    WeakReference<FileGridAdapter> adapterRef = null;
    private DialogInterface.OnClickListener clickListener = new ActionClickListener(this);

    public static final DeleteConfirmDialog newInstance(FileGridAdapter adapter, String message) {
        DeleteConfirmDialog f = new DeleteConfirmDialog();

        Bundle args = new Bundle();
        args.putString("extra_content", message);
        f.setArguments(args);
        // The adapter is kept as a plain field, not an argument, so an instance the framework
        // recreates has a null adapterRef and gets no dialog.
        f.adapterRef = new WeakReference<FileGridAdapter>(adapter);

        return f;
    }

    /**
     * When onCreateDialog produced no dialog, dialog mode is switched off before the base call
     * runs.
     */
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
            this.message = bundle.getString("extra_content");
        }
    }

    /**
     * Returns null when adapterRef is missing or the message is null or empty. Otherwise the
     * button labels come from string resources.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = null;

        if (adapterRef == null) {

        } else {
            if (message == null || message.length() == 0) {

            } else {
                // set positive, negative message.

                Context ctx = getActivity().getApplicationContext();
                String positive = ctx.getString(R.string.dialog_delete_ok);
                String negative = ctx.getString(R.string.dialog_delete_cancel);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(positive, clickListener);
                builder.setNegativeButton(negative, null);

                dialog = builder.create();
            }
        }

        return dialog;
    }
}
