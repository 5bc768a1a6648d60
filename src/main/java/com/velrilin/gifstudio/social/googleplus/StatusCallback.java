/*
 * Receives the outcome of revoking access: the result is cast to Status and passed to
 * handleStatus, whose body is empty, so nothing further happens.
 */
package com.velrilin.gifstudio.social.googleplus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class StatusCallback implements ResultCallback {
    final ShareWithGooglePlus activity;

    StatusCallback(ShareWithGooglePlus activity)
    {
        this.activity = activity;
    }

    public void handleStatus(Status status) { }

    @Override
    public void onResult(Result result) {
        handleStatus((Status) result);
    }
}
