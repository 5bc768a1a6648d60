// Stand-in for Google Play services' AppInviteInvitationResult. Only the members the app calls.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class AppInviteInvitationResult implements Result {
    private final Status status;

    public AppInviteInvitationResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
