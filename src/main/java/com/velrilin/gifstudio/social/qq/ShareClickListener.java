/*
 * Floating share-button handler. It starts the image share, then adds one to "socialsharing_count"
 * in the "app_rater" preferences, the same update the action-bar share item makes.
 */
package com.velrilin.gifstudio.social.qq;

import android.content.SharedPreferences;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ShareWithQQ activity;

    ShareClickListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareImage();
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("app_rater", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing count reads as 0, so the first share stores 1.
        long socialSharingCount = prefs.getLong("socialsharing_count", 0) + 1;
        editor.putLong("socialsharing_count", socialSharingCount);
        editor.apply();
    }
}
