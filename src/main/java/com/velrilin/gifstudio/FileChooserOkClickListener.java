/*
 * Confirms the file chooser's selection. It joins the activity's current directory and file name
 * into a File and passes it to returnResult. When either part is missing it passes null instead.
 */
package com.velrilin.gifstudio;

import android.view.View;

import java.io.File;

class FileChooserOkClickListener implements View.OnClickListener {

    final FileChooserActivity activity;

    FileChooserOkClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null or empty path or name both count as no selection.
        if (activity.currentFilename == null || activity.currentFilename.length() == 0 || activity.currentPath == null
                || activity.currentPath.length() == 0) {
            activity.returnResult(null);
            return;
        }
        File selectedFile = null;
        try {
            selectedFile = new File(activity.currentPath + File.separator, activity.currentFilename);
        } catch (NullPointerException ex) {
        }

        activity.returnResult(selectedFile);
    }
}
