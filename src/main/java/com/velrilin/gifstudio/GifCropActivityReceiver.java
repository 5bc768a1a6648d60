/*
 * Updates the crop screen from the gif maker service's broadcasts. An images broadcast shows the
 * progress bar, and a progress broadcast sets its value. A data-refreshed broadcast is claimed
 * with result code 1 while the screen is resumed. Actions are compared ignoring case, and error
 * broadcasts change nothing.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GifCropActivityReceiver extends BroadcastReceiver {
    final GifCropActivity activity;

    GifCropActivityReceiver(GifCropActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.GifCropActivity.DATA_REFRESHED")) {
                // A result code can only be set on an ordered broadcast, and it is set only while
                // the screen is resumed, so a later check for 1 shows whether the screen was
                // there.
                if (isOrderedBroadcast() && activity.resumed) {
                    setResultCode(1);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_error")) {
                // errors are not handled here
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images")) {
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress")) {
                // Reads 0 when the extra is absent.
                final int progress = intent.getIntExtra("extra_progress", 0);
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(progress);
                }
            }
        }
    }
}
