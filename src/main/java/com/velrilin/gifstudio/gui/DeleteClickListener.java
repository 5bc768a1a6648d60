/*
 * With the record box checked, a click turns history on and rebuilds the history spinner.
 * Otherwise it shows a confirmation dialog under the tag "Confirm Deletion".
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final TextConfigActivity activity;
    DeleteClickListener(TextConfigActivity activity) {this.activity = activity;}
    @Override
    public void onClick(View v) {
        if (activity.recordCheckBox.isChecked())
        {
            activity.enableHistory();
            activity.setupHistorySpinner();
        }
        else
        {
            final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(activity);
            confirmDialog.show(activity.getSupportFragmentManager(), "Confirm Deletion");
        }
    }
}
