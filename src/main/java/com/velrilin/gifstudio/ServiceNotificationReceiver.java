/*
 * Posts the outcome of a StickerService job as a notification, unless an activity has already
 * claimed the result. On an ordered broadcast, StickerBroadcastReceiver sets the result code to 1
 * when its refresh is in progress, and this receiver then stays silent. On success, tapping the
 * notification opens the share intent for the output file. On failure only the error title is
 * shown.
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

class ServiceNotificationReceiver extends BroadcastReceiver {

    final StickerService service;
    final boolean success;
    final Uri outputUri;
    final String failureTitle;
    final String successTitle;

    ServiceNotificationReceiver(StickerService service, boolean success, Uri outputUri) {
        this.service = service;
        this.success = success;
        this.outputUri = outputUri;
        // Both titles are resolved once from the service's resources when the receiver is built.
        this.failureTitle = service.getString(R.string.editor_saved_error);
        this.successTitle = service.getString(R.string.view);
    }

    /**
     * Only result code 1 suppresses the notification; any other code lets it post.
     */
    @Override
    public void onReceive(Context context, Intent arg1) {
        // Result code 1 means an open activity already handled the result.
        if (getResultCode() == 1)
            return;

        NotificationCompat.Builder builder;
        if (success) {
            File file = new File(outputUri.getPath());
            Intent result = GifDetailActivity.createShareIntent(service.getApplicationContext(),
                    Uri.fromFile(file));
            // NEW_TASK is required because the activity is launched from outside an activity
            // context.
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a newer success replace the extras of
            // an earlier pending intent instead of creating another one.
            PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(),
                    0, result, PendingIntent.FLAG_UPDATE_CURRENT);

            builder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(successTitle)
                    .setContentText(outputUri.getPath())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(successTitle + " " + outputUri.getPath()))
                    .setTicker(successTitle);
        } else {
            Intent i = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(service, 10203, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The failure notification carries neither the output path nor the expanded text
            // style.
            builder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(failureTitle)
                    .setTicker(failureTitle);
        }
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new result replaces the previous notification rather than stacking
        // beside it.
        notificationManager.notify(93021025, builder.build());
    }

}
