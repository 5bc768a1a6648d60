/*
 * Hands the prepared share bundle to the static Tencent instance together with the activity's
 * share listener. ShareWithQQ posts it through MainHandler, and it does nothing while the instance
 * is null.
 */
package com.velrilin.gifstudio.social.qq;

import android.os.Bundle;

class ShareRunnable implements Runnable {
    final ShareWithQQ activity;
    final Bundle bundle;

    ShareRunnable(ShareWithQQ activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (ShareWithQQ.tencent != null) {
            ShareWithQQ.tencent.shareToQQ(activity, bundle, activity.shareListener);
        }
    }
}
