/*
 * Routes broadcast status to the colorize activity by action name, compared case-insensitively.
 * Frame updates select a color by frame number, a refresh broadcast is answered when ordered and
 * the activity is resumed, an images action shows the progress bar, and progress actions set its
 * value. Error broadcasts and unknown actions fall through with no effect.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GifStatusReceiver extends BroadcastReceiver {

    final GifColorizeActivity activity;

    GifStatusReceiver(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.velrilin.gifstudio.frame_update")) {
                // A missing frame number defaults to 0.
                int frameNo = intent.getIntExtra("extra_frame_no", 0);
                activity.setSelectedColor(frameNo);
            } else if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED")) {
                // Result code 1 is set only for an ordered broadcast while the activity is
                // resumed, so later receivers and the sender can read it.
                if (isOrderedBroadcast() && activity.resumed) {
                    setResultCode(1);
                }
            } else if (!action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_error")) {
                if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images")) {
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress")) {
                    // Missing progress defaults to 0, and the update is skipped while no progress
                    // bar exists.
                    int progress = intent.getIntExtra("extra_progress", 0);
                    if (activity.progressBar != null) {
                        activity.progressBar.setProgress(progress);
                    }
                }
            }
        }
    }
}
