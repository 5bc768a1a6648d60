/*
 * Wired to ShareWithWeibo's send button; sendPost() does nothing while the screen has no GIF path.
 */
package com.velrilin.gifstudio.social.weibo;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ShareWithWeibo activity;

    SendClickListener(ShareWithWeibo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendPost();
    }
}
