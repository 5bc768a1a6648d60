/*
 * Download listener for the SDK update. Only completion does anything: it passes the saved file's
 * path to cpUpdateInstall. Start, progress, failure and stop have empty bodies, so none of them is
 * reported.
 */
package com.velrilin.gifstudio;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

class UpdateDownloadCallback implements CPUpdateDownloadCallback {

    final GifStudio studio;

    UpdateDownloadCallback(GifStudio studio) {
        this.studio = studio;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPercent(int percent, long rcvLen, long fileSize) {

    }

    @Override
    public void onFail(Throwable error, String content) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDownloadComplete(String savePath) {
        BDAutoUpdateSDK.cpUpdateInstall(studio.getApplicationContext(), savePath);
    }

}
