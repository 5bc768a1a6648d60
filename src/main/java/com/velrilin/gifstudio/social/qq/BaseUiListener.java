/*
 * Base Tencent SDK listener that filters responses. Null or empty JSON objects are dropped, and
 * any other object goes to onTokenData, which subclasses override. A cancel only resets the static
 * serverSideLogin flag.
 */
package com.velrilin.gifstudio.social.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {
    final ShareWithQQ activity;

    BaseUiListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (ShareWithQQ.serverSideLogin) {
            ShareWithQQ.serverSideLogin = false;
        }
    }

    @Override
    public void onComplete(Object response) {
        if (null == response) {
            return;
        }
        // The cast expects a JSONObject; any other response type throws ClassCastException here.
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            return;
        }
        onTokenData((JSONObject) response);
    }

    protected void onTokenData(JSONObject response) {

    }

    @Override
    public void onError(UiError e) {
    }
}
