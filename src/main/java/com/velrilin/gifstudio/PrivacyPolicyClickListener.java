/*
 * Opens the privacy policy page from the licence dialog. It builds a VIEW intent for the fixed
 * address and starts it only when the package manager finds at least one activity to handle it.
 */
package com.velrilin.gifstudio;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.List;

class PrivacyPolicyClickListener implements View.OnClickListener {

    final EulaDialog eulaDialog;

    PrivacyPolicyClickListener(EulaDialog eulaDialog) {
        this.eulaDialog = eulaDialog;
    }

    @Override
    public void onClick(View v) {
        String privacyPolicy = "https://policy.example/privacy-policy";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy));

        boolean isBrowserAvailable = false;

        List<ResolveInfo> activities = eulaDialog.activity.getPackageManager().queryIntentActivities(intent, 0);
        // Without a handler, startActivity would throw ActivityNotFoundException, so an empty
        // query result simply does nothing.
        isBrowserAvailable = activities.size() > 0;

        if (isBrowserAvailable == true && intent != null) {
            eulaDialog.activity.startActivity(intent);
        }
    }

}
