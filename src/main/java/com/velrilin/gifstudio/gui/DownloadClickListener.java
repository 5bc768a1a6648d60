/*
 * When the user confirms, starts DownloadService to fetch three sample GIFs into the album
 * directory, saving each under its remote file name. When FileUtils.getAlbumDir returns null, a
 * FrameDialog is shown instead and nothing is downloaded.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrilin.gifstudio.DownloadService;
import com.velrilin.gifstudio.data.FileUtils;

import java.io.File;

/**
 * Starts downloading the sample GIF files into the album directory when the download dialog is confirmed.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {

    final DownloadDialogFragment owner;

    DownloadClickListener(DownloadDialogFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String remoteUrl[] = new String[]{"http://www.sample-vendor.example/wp-content/uploads/2015/08/GS003.gif",
                "http://www.sample-vendor.example/wp-content/uploads/2015/08/GS002.gif",
                "http://www.sample-vendor.example/wp-content/uploads/2015/08/GS001.gif"};

        File albumDir = FileUtils.getAlbumDir();
        if (albumDir == null) {
            new FrameDialog().show(owner.getFragmentManager(), "dialog");
            dialog.dismiss();
            return;
        }
        // localPath[i] is the destination for remoteUrl[i], so both arrays must keep the same
        // order and length.
        String localPath[] = new String[]{albumDir.toString() + File.separator + "GS003.gif",
                albumDir.toString() + File.separator + "GS002.gif",
                albumDir.toString() + File.separator + "GS001.gif"};

        // The fragment may already be detached when the click arrives; then no service starts,
        // though the dialog still closes.
        if (owner.getActivity() != null) {
            Context context = owner.getActivity().getApplicationContext();
            Intent intent = DownloadService.createIntent(context, remoteUrl, localPath);
            // createIntent may return null, in which case nothing is started.
            if (intent != null) {
                context.startService(intent);
            }
        }
        dialog.dismiss();
    }
}
