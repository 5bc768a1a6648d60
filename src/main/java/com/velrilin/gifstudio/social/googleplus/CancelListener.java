/*
 * Resets the activity's sign-in state and heading when the Play services error dialog is
 * cancelled.
 */
package com.velrilin.gifstudio.social.googleplus;

import android.content.DialogInterface;

import com.velrilin.gifstudio.R;

class CancelListener implements DialogInterface.OnCancelListener {
    final ShareWithGooglePlus activity;

    CancelListener(ShareWithGooglePlus activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 0 equals the welcome state, so later connection failures do not relaunch sign-in.
        activity.signInProgress = 0;

        activity.nameText.setText(R.string.share_with_googleplus);

    }
}
