/*
 * Completes a login. saveToken must run first, because it sets the session that fetchUserInfo and
 * updateLoginState then check.
 */
package com.velrilin.gifstudio.social.qq;

import org.json.JSONObject;

class LoginListener extends BaseUiListener {
    final ShareWithQQ activity;

    LoginListener(ShareWithQQ activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onTokenData(JSONObject jsonObject) {
        activity.saveToken(jsonObject);
        activity.fetchUserInfo();
        activity.updateLoginState();
    }
}
