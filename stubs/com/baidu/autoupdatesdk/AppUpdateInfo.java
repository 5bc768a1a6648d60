/*
 * Stand-in for the Baidu auto-update SDK, which no registry serves: a newer version found by the
 * check, with the address of its package.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    final int versionCode;
    final String packageUrl;

    AppUpdateInfo(int versionCode, String packageUrl) {
        this.versionCode = versionCode;
        this.packageUrl = packageUrl;
    }
}
