/*
 * Opens FileChooserActivity with bundle_mode 1 and the dialog's current file name.
 * FileNameDialog.onActivityResult then uses the result to replace the directory and the name.
 */
package com.velrilin.gifstudio.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrilin.gifstudio.FileChooserActivity;

class FileNameChooserListener implements View.OnClickListener
{
    final FileNameDialog dialog;
    FileNameChooserListener(FileNameDialog dialog) {this.dialog = dialog;}

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(dialog.getActivity().getApplicationContext(), FileChooserActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("bundle_mode", 1);
        bundle.putString("bundle_filename", dialog.fileName);
        intent.putExtras(bundle);
        // Started from the dialog fragment, so request 106 comes back to that fragment's
        // onActivityResult.
        dialog.startActivityForResult(intent, 106);
    }
}
