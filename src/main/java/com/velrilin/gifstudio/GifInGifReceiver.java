/*
 * Broadcast receiver that updates GifInGifActivity from app-wide actions, matched
 * case-insensitively. A DATA_REFRESHED ordered broadcast is claimed while the activity is resumed.
 * The images action shows the progress bar, and the progress action sets its value.
 */
package com.velrilin.gifstudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GifInGifReceiver extends BroadcastReceiver {
    final com.velrilin.gifstudio.GifInGifActivity activity;

    GifInGifReceiver(GifInGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Result code 1 on the ordered broadcast tells a receiver that checks it later, such
            // as GifInGifNotificationReceiver, to skip its notification.
            if (action.equalsIgnoreCase("com.cognitivedoird.gifstudio.GifInGifActivity.DATA_REFRESHED")) {
                if (isOrderedBroadcast() && activity.resumed) {
                    setResultCode(1);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_images")) {
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.services.gifmaker_progress")) {
                // When the extra_progress extra is missing, the progress is set to 0.
                int progress = intent.getIntExtra("extra_progress", 0);
                if (activity.progressBar != null) {
                    activity.progressBar.setProgress(progress);
                }
            }
        }
    }
}
