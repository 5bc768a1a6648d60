/*
 * Broadcast receiver that posts a notification about a GIF maker save unless an earlier receiver
 * claimed the ordered broadcast. Both titles are read from resources once, in the constructor.
 * When isGifOutput is true, the notification shows the output path, and tapping it opens a share
 * intent for that file. Otherwise it shows only the error title. It uses the same fixed id as the
 * GIF-in-GIF receiver.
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

class GifMakerNotificationReceiver extends BroadcastReceiver {
    final GifMakerService service;
    final boolean isGifOutput;
    final Uri outputUri;
    final String plainTitle;
    final String gifTitle;

    GifMakerNotificationReceiver(GifMakerService service, boolean isGifOutput, Uri outputUri) {
        this.service = service;
        this.isGifOutput = isGifOutput;
        this.outputUri = outputUri;
        this.plainTitle = service.getString(R.string.editor_saved_error);
        this.gifTitle = service.getString(R.string.view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Result code 1 means a receiver that ran earlier, such as GifMakerReceiver while its
        // activity is resumed, took the broadcast; only any other code leads to a post.
        if (getResultCode() != 1) {
            NotificationCompat.Builder builder;
            if (isGifOutput) {
                // The path is rewrapped through File, so the share intent always receives a
                // file-scheme URI, whatever scheme outputUri had.
                File file = new File(outputUri.getPath());
                Intent previewIntent = GifDetailActivity.createShareIntent(service.getApplicationContext(), Uri.fromFile(file));
                // The intent is started from the application context rather than an activity, so
                // it needs FLAG_ACTIVITY_NEW_TASK.
                previewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT: a later post reuses the same
                // PendingIntent and replaces its extras with those of the new preview intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, previewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(gifTitle)
                        .setContentText(outputUri.getPath())
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(gifTitle + " " + outputUri.getPath()))
                        .setTicker(gifTitle);
            } else {
                Intent dummyIntent = new Intent();
                // The empty intent only fills the content-intent slot and names no component to
                // open.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 10203, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = new NotificationCompat.Builder(service)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(plainTitle)
                        .setTicker(plainTitle);
            }

            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 93021027 is shared with GifInGifNotificationReceiver, so a post from either
            // receiver replaces the notification already showing.
            notificationManager.notify(93021027, builder.build());
        }
    }
}
