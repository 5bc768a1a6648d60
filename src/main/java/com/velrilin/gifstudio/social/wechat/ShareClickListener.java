/*
 * Click listener for ShareWithWechat's floating button; it calls shareImage(), which does nothing
 * while no GIF path was passed in.
 */
package com.velrilin.gifstudio.social.wechat;

import android.view.View;

/**
 * Shares the GIF from the floating button, as the menu item does.
 */
class ShareClickListener implements View.OnClickListener {
    final ShareWithWechat activity;

    ShareClickListener(ShareWithWechat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareImage();
    }
}
