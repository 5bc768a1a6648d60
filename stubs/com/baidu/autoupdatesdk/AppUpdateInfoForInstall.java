/*
 * Stand-in for the Baidu auto-update SDK, which no registry serves: a package already downloaded
 * and ready to install. This stand-in keeps no such package, so the check never hands one over.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private String installPath;
    private String appSName;
    private String appVersionName;
    private String appChangeLog;

    public String getInstallPath() {
        return installPath;
    }

    public String getAppSName() {
        return appSName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
