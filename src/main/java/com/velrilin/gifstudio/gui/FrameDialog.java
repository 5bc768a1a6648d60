/*
 * Builds a one-button alert from the dialog_external_required_exit string. As a DialogFragment, it
 * is rebuilt by the fragment manager after a configuration change.
 */
package com.velrilin.gifstudio.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velrilin.gifstudio.R;

/**
 * Tells the user that the album folder on external storage can't be reached, so nothing can be
 * saved or listed there.
 */
public class FrameDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listener means OK only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_external_required_exit)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
