/*
 * Closes ShareWithWeibo when its close button is tapped; the message is dropped without being
 * sent.
 */
package com.velrilin.gifstudio.social.weibo;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ShareWithWeibo activity;

    CloseClickListener(ShareWithWeibo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
