/*
 * Stand-in for the Baidu auto-update SDK, which no registry serves: only the members the app calls.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}
