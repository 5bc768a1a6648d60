/*
 * Receives the media scanner's completion callback for files that FileUtils.scanFiles queues, and
 * ignores it.
 */
package com.velrilin.gifstudio.data;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scan complete callback class
 */
final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * The scanned path and its content Uri are discarded, so callers learn nothing about the scan
     * finishing.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
