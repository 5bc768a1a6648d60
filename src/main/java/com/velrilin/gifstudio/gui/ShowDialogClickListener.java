/*
 * Opens a ColorPickerDialog on click, passing the activity as its first two arguments.
 */
package com.velrilin.gifstudio.gui;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener
{
    final TextConfigActivity activity;
    ShowDialogClickListener(TextConfigActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        ColorPickerDialog dialog = new ColorPickerDialog(activity, activity, 0);
        dialog.show();
    }
}
