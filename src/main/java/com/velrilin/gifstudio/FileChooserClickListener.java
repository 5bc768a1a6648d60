/*
 * Click handler that calls the file chooser activity's returnResult with null, whichever view was
 * clicked.
 */
package com.velrilin.gifstudio;

import android.view.View;

class FileChooserClickListener implements View.OnClickListener{

    final com.velrilin.gifstudio.FileChooserActivity activity;

    FileChooserClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult(null);
    }
}
