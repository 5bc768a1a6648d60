/*
 * Click handler on the detail screen that shares the selected GIF through ShareWithGooglePlus with
 * its share action; without a selected path it does nothing.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.view.View;

import com.velrilin.gifstudio.social.googleplus.ShareWithGooglePlus;

class GooglePlusShareListener implements View.OnClickListener {
    final GifDetailActivity activity;

    GooglePlusShareListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String gifPath = activity.getSelectedGifPath();
        if (gifPath != null) {
            Intent gplusShare = ShareWithGooglePlus.createShareIntent(activity,
                    "com.velrilin.gifstudio.social.gplus.action.SHARE",
                    gifPath);
            activity.startActivity(gplusShare);
        }
    }
}
