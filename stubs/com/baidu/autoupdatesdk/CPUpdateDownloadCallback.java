/*
 * Stand-in for the Baidu auto-update SDK, which no registry serves: only the members the app calls.
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onStop();

    void onDownloadComplete(String savePath);
}
