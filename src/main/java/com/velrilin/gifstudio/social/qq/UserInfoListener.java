/*
 * Receives the profile response. It sends the response to UiHandler as what 0 for the nickname,
 * then starts an AvatarFetchThread for the avatar, which reaches the handler through this
 * listener's activity. Errors and cancellations leave the views unchanged.
 */
package com.velrilin.gifstudio.social.qq;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class UserInfoListener implements IUiListener {
    final ShareWithQQ activity;

    UserInfoListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onError(UiError error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {

        Message message = new Message();
        message.obj = response;
        message.what = 0;
        activity.handler.sendMessage(message);

        AvatarFetchThread fetchThread = new AvatarFetchThread(this, response);
        fetchThread.start();
    }
}
