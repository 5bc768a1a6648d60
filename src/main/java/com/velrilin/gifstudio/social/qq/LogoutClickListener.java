/*
 * Logout button handler. It calls ShareWithQQ.logout only once the static Tencent instance exists;
 * otherwise the click does nothing.
 */
package com.velrilin.gifstudio.social.qq;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final ShareWithQQ activity;

    LogoutClickListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ShareWithQQ.tencent != null) {
            activity.logout();
        }
    }
}
