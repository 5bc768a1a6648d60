/*
 * Click handler that starts the ShareWithWeibo activity with the selected GIF's path in the
 * shareurl extra; it does nothing without a selection.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.view.View;

import com.velrilin.gifstudio.social.weibo.ShareWithWeibo;

class WeiboShareListener implements View.OnClickListener {
    final GifDetailActivity activity;

    WeiboShareListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String gifPath = activity.getSelectedGifPath();
        if (gifPath != null) {
            Intent intent = new Intent();
            intent.setClass(activity, ShareWithWeibo.class);
            intent.putExtra("com.velrilin.gifstudio.shareurl", gifPath);
            activity.startActivity(intent);
        }
    }
}
