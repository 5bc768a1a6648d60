/*
 * Click handler on the detail screen that shares the selected GIF through ShareWithQQ. It does
 * nothing without a selected path, and starts nothing if the helper returns null.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.view.View;

import com.velrilin.gifstudio.social.qq.ShareWithQQ;

class QQShareListener implements View.OnClickListener {
    final GifDetailActivity activity;

    QQShareListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String gifPath = activity.getSelectedGifPath();
        if (gifPath != null) {
            Intent shareIntent = ShareWithQQ.createShareIntent(activity,
                    "com.velrilin.gifstudio.social.qq.action.SHARE",
                    gifPath);
            if (shareIntent != null) {
                activity.startActivity(shareIntent);
            }
        }
    }
}
