// Stand-in for Google Play services' AppInvite. Only the members the app calls. There is no
// signed-in account here, so looking up an invitation ends in SIGN_IN_REQUIRED.
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Api API = new Api("AppInvite.API");
    public static final AppInviteApiImpl AppInviteApi = new AppInviteApiImpl();

    private AppInvite() {
    }

    public static final class AppInviteApiImpl {
        /**
         * Ignores every argument and never launches a deep link; Play services looks up a real
         * invitation.
         */
        public PendingResult getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            return new PendingResult(new AppInviteInvitationResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
    }
}
