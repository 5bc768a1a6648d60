/*
 * Handles GIF maker broadcasts for the sticker activity, matching actions case-insensitively. A
 * refresh broadcast is claimed with result code 1 when it is ordered and a refresh is in progress;
 * ServiceNotificationReceiver then skips its notification. Image broadcasts show the progress bar
 * and progress broadcasts update it. Error broadcasts and unknown actions are ignored.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class StickerBroadcastReceiver extends BroadcastReceiver {

    final StickerActivity activity;

    StickerBroadcastReceiver(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        String action = intent.getAction();

        // Tell the service that the activity is handling the result, so it skips its notification.
        if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.StickerActivity.DATA_REFRESHED")) {
            // A result code only reaches later receivers on an ordered broadcast, and it is set
            // only while refreshInProgress is true.
            if (isOrderedBroadcast() && activity.refreshInProgress) {
                setResultCode(1);
            }
            return;
        }

        if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_error")) {
            return;
        }

        if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images")) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress")) {
            // A missing extra reads as 0, which sets the bar back to empty.
            int progress = intent.getIntExtra("extra_progress", 0);
            if (activity.progressBar != null) {
                activity.progressBar.setProgress(progress);
            }
            return;
        }
    }

}
