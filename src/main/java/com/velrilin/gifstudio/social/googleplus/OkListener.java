/*
 * Resets the sign-in state and heading when OK is pressed on the plain Play services error alert.
 */
package com.velrilin.gifstudio.social.googleplus;

import android.content.DialogInterface;

import com.velrilin.gifstudio.R;

class OkListener implements DialogInterface.OnClickListener {
    final ShareWithGooglePlus activity;

    OkListener(ShareWithGooglePlus activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the same reset as the cancel path, so no automatic sign-in follows.
        activity.signInProgress = 0;

        activity.nameText.setText(R.string.share_with_googleplus);

    }
}
