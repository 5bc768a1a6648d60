/*
 * Handles the share button by reading the typed message and sharing the activity's GIF with it,
 * ignoring whether the share started.
 */
package com.velrilin.gifstudio.social.googleplus;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ShareWithGooglePlus activity;

    ShareClickListener(ShareWithGooglePlus activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        String userMessage = activity.messageEdit.getText().toString();

        activity.shareGif(activity.gifPath, userMessage);
    }
}
