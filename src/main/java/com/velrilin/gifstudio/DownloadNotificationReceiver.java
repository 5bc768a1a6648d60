/*
 * Posts a status notification when the download service's ordered broadcast reaches it unclaimed.
 * A resumed screen that has set the result code to 1 stops it from posting anything. With
 * openAlbum the notification opens the GifStudio screen in a new task and names the album folder.
 * Otherwise it carries the error title and a content intent with no target.
 */
package com.velrilin.gifstudio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

class DownloadNotificationReceiver extends BroadcastReceiver {
    final DownloadService service;
    final boolean openAlbum;
    final String failureTitle, successTitle;

    DownloadNotificationReceiver(DownloadService service, boolean openAlbum) {
        this.service = service;
        this.openAlbum = openAlbum;
        // Both titles are read once, from the service's resources, when the receiver is built.
        failureTitle = service.getString(R.string.editor_saved_error);
        successTitle = service.getString(R.string.view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Result code left by earlier receivers of the same ordered broadcast.
        final int status = getResultCode();
        // an active activity has already handled the result
        if (status == 1) {
            return;
        }
        NotificationCompat.Builder builder;
        if (openAlbum) {
            Intent targetIntent = new Intent();
            targetIntent.setClass(service.getApplicationContext(), GifStudio.class);
            // NEW_TASK is needed because the activity is started from a notification, outside any
            // existing task.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mediaIntent = PendingIntent.getActivity(service.getApplicationContext(),
                    0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(mediaIntent)
                    .setContentTitle(successTitle)
                    .setContentText("/Pictures/GifStudio/Album")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(successTitle + " /Pictures/GifStudio/Album"))
                    .setTicker(successTitle);
        } else {
            // Content intent with no component or action set.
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
        // Fixed id, so a newer notice from this receiver replaces the older one.
        notifManager.notify(93021026, builder.build());
    }
}
