/*
 * Posts a status notification when the crop service's ordered broadcast reaches it unclaimed; a
 * result code of 1 from a resumed screen stops it. With openDetail the notification opens the
 * detail screen for the saved file in a new task and shows the file's path. Otherwise it carries
 * the error title and a content intent with no target.
 */
package com.velrilin.gifstudio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

class GifSaveNotificationReceiver extends BroadcastReceiver {
    final GifCropServiceNew service;
    final boolean openDetail;
    final Uri fileUri;
    final String failureTitle, successTitle;

    GifSaveNotificationReceiver(GifCropServiceNew service, boolean showDetail, Uri uri) {
        this.service = service;
        this.openDetail = showDetail;
        this.fileUri = uri;
        // Both titles are read once, from the service's resources, when the receiver is built.
        failureTitle = service.getString(R.string.editor_saved_error);
        successTitle = service.getString(R.string.view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int status = getResultCode();
        // an active activity has already handled the result
        if (status == 1) {
            return;
        }
        NotificationCompat.Builder builder;
        if (openDetail) {
            // Only the path part of fileUri is kept; it is turned back into a file uri for the
            // detail intent.
            File fp = new File(fileUri.getPath());
            Intent gotoDetail = GifDetailActivity.createShareIntent(service.getApplicationContext(),
                    Uri.fromFile(fp));
            gotoDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mediaIntent = PendingIntent.getActivity(service.getApplicationContext(),
                    0, gotoDetail, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(mediaIntent)
                    .setContentTitle(successTitle)
                    .setContentText(fileUri.getPath())
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(successTitle + " " + fileUri.getPath()))
                    .setTicker(successTitle);
        } else {
            Intent emptyIntent = new Intent();
            PendingIntent emptyContent = PendingIntent.getActivity(service, 10203, emptyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(emptyContent)
                    .setContentTitle(failureTitle)
                    .setTicker(failureTitle);
        }
        NotificationManager notifManager = (NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id differs from the one the download receiver uses, so the two notices never replace
        // each other.
        notifManager.notify(93021028, builder.build());
    }
}
