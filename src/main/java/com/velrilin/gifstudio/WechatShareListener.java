/*
 * Click handler on the detail screen that shares the selected GIF through ShareWithWechat. No
 * activity starts when nothing is selected or the helper returns null.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.view.View;

import com.velrilin.gifstudio.social.wechat.ShareWithWechat;

class WechatShareListener implements View.OnClickListener {
    final GifDetailActivity activity;

    WechatShareListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String gifPath = activity.getSelectedGifPath();
        if (gifPath != null) {
            Intent shareIntent = ShareWithWechat.createShareIntent(activity,
                    "com.velrilin.gifstudio.social.wechat.action.SHARE",
                    gifPath);
            if (shareIntent != null) {
                activity.startActivity(shareIntent);
            }
        }
    }
}
