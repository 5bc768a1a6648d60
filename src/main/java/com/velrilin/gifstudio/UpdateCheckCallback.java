/*
 * Handles the result of an update check from BDAutoUpdateSDK. If an install path is ready, it
 * shows the package's name, version and change log and installs it. Otherwise, if update info is
 * present, it starts a download whose completion callback installs. With neither, it shows a toast
 * saying there is no new version.
 */
package com.velrilin.gifstudio;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;

class UpdateCheckCallback implements CPCheckUpdateCallback {

    final GifStudio studio;

    UpdateCheckCallback(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo,
                                      AppUpdateInfoForInstall appUpdateInfoForInstall) {

        // A null install info and one with an empty path are both treated as nothing ready to
        // install.
        if (appUpdateInfoForInstall == null ||
                TextUtils.isEmpty(appUpdateInfoForInstall.getInstallPath())) {
            if (appUpdateInfo != null) {
                BDAutoUpdateSDK.cpUpdateDownload(studio,
                        appUpdateInfo, new UpdateDownloadCallback(studio));
            } else {
                Toast.makeText(studio, "没有新版本", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(studio,
                    "install info: " + appUpdateInfoForInstall.getAppSName()
                            + ", \nverion=" + appUpdateInfoForInstall.getAppVersionName()
                            + ", \nchange log=" + appUpdateInfoForInstall.getAppChangeLog(), Toast.LENGTH_LONG).show();

            BDAutoUpdateSDK.cpUpdateInstall(studio.getApplicationContext(),
                    appUpdateInfoForInstall.getInstallPath());
        }
        // Runs after every branch, so the progress dialog closes whether an update was found or
        // not.
        studio.progressDialog.dismiss();
    }
}
