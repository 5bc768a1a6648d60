// Stand-in for the Tencent QQ SDK's UserInfo. Only the members the app calls. The QQ servers
// are not reachable here, so the request reports an error to its listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-2, "network unavailable", null));
    }
}
