/*
 * Login button handler. It calls ShareWithQQ.login only once the static Tencent instance exists;
 * clicks before initTencent do nothing.
 */
package com.velrilin.gifstudio.social.qq;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final ShareWithQQ activity;

    LoginClickListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ShareWithQQ.tencent != null) {
            activity.login();
        }
    }
}
