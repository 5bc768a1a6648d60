/*
 * Handles whatever broadcast it is registered for without checking the action. It shows the
 * storage-removed toast and ends the chooser with a null result, so the caller sees no file
 * chosen.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class FileChooserResetReceiver extends BroadcastReceiver {

    final FileChooserActivity activity;

    FileChooserResetReceiver(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.storage_removed, Toast.LENGTH_LONG).show();
        activity.returnResult(null);
    }
}
