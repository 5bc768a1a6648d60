/*
 * The listener that ShareRunnable gives to each shareToQQ call. Its callbacks change no state, so
 * the screen stays as it is after a share completes, is cancelled or fails.
 */
package com.velrilin.gifstudio.social.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareUiListener implements IUiListener {
    final ShareWithQQ activity;

    ShareUiListener(ShareWithQQ activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (activity.requestType != 5) {

        }
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError e) {
    }

}
