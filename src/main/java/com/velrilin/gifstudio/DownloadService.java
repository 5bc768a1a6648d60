/*
 * Downloads a batch of URLs to local files on the IntentService worker thread, one intent at a
 * time. Callers build the intent with createIntent, which pairs urls[i] with files[i].
 * onHandleIntent checks connectivity, validates both arrays and broadcasts an error message on bad
 * input. On valid input it shows a progress notification, downloads the entries in order and, if
 * all of them succeed, runs a media scan over the files. It then cancels the notification and
 * sends the album-refreshed ordered broadcast, whose final receiver gets the success flag.
 */
package com.velrilin.gifstudio;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.velrilin.gifstudio.data.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
    /**
     * Two notification ids: notificationId marks the progress notification, and downloadDoneId is
     * passed to listeners as "download_done_nid" in the error broadcasts.
     */
    private final int downloadDoneId = 93021026;
    private final int notificationId = 93021025;
    /**
     * Set by showProgressNotification; the failure branch of the download loop cancels through it,
     * so that method must run before the loop.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    private String[] urlList;
    private String[] fileList;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Both arrays travel as extras and are matched by index, so they must be the same length;
     * onHandleIntent rejects null, empty or unequal arrays.
     */
    public static Intent createIntent(Context context, String[] urls, String[] files) {
        Intent intent = new Intent(context, DownloadService.class);

        Bundle extras = new Bundle();
        extras.putStringArray("extra_url_list", urls);
        extras.putStringArray("extra_file_list", files);

        intent.putExtras(extras);
        return intent;
    }

    /**
     * The content intent wraps an empty Intent, so tapping the notification has no target. The
     * ticker text is set on the built Notification, because it is not passed to the builder.
     */
    private void showProgressNotification() {

        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_download)
                .setContentTitle(getString(R.string.noti_download))
                .setContentText(getString(R.string.noti_content))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));


        notificationManager =
                (NotificationManager) getApplicationContext().
                        getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        notification.tickerText = getString(R.string.noti_download_demo);

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Sends a plain broadcast with the given action, carrying downloadDoneId plus one string extra
     * under the given key.
     */
    private void broadcastResult(String action, String key, String value) {
        final Intent intent = new Intent(action);
        intent.putExtra("download_done_nid", downloadDoneId);
        intent.putExtra(key, value);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * An ordered broadcast delivers its result to the receiver passed here after every other
     * receiver has run. DownloadNotificationReceiver gets the success flag through its constructor
     * and posts the final notice.
     */
    private void sendAlbumRefreshed(boolean success, Uri albumFileUri) {

        final Intent boradcastIntent = new Intent("com.cognitivedoird.gifstudio.ALBUM_REFRESHED");
        sendOrderedBroadcast(boradcastIntent, null, new DownloadNotificationReceiver(this, success),
                null, 0, null, null);
    }

    /**
     * Runs on the worker thread, which has no looper for UI work, so the no-network toast is
     * posted to the main looper.
     */
    private boolean isNetworkAvailable(final Context context) {
        // first, open the connectivity service manager
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // next active networkinfo
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        final boolean isAvailable = (info != null && info.isConnectedOrConnecting());

        if (!isAvailable) {
            // the toast has to be shown from the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.toast_no_network_connection, Toast.LENGTH_LONG).show();
                }
            });
        }
        // return whether network is available or not.
        return isAvailable;
    }

    /**
     * Copies the response body to realFilename one byte at a time. The 8192-byte buffers on both
     * streams keep most read and write calls in memory. Any IOException returns false; this
     * includes a malformed URL, an HTTP error status raised by getInputStream, and a missing
     * parent directory, for which FileOutputStream throws FileNotFoundException. In that case the
     * finally block still runs before false is returned.
     */
    public boolean downloadFile(String urlString, String realFilename) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        File fileToSave = new File(realFilename);
        HttpURLConnection urlConnection = null;

        try {
            URL mURL = new URL(urlString);
            urlConnection = (HttpURLConnection) mURL.openConnection();

            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(new FileOutputStream(fileToSave), 8192);

            int data = -1;
            while ((data = in.read()) != -1) {
                out.write(data);
            }
        } catch (IOException e) {

            return false;
        } finally {
            // Disconnects first, then closes the output before the input; close errors are
            // ignored, so a failure at that point still counts as a success.
            if (urlConnection != null) urlConnection.disconnect();
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        return true;

    }


    /**
     * Without a network the toast is the only feedback: no error broadcast or refresh broadcast is
     * sent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // check if the network is available
        if (isNetworkAvailable(this)) {

            final Bundle extras = intent.getExtras();
            if (extras == null) {
                broadcastResult("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No Argument!");
                return;
            }// end if

            // get the list of URLs to download
            urlList = extras.getStringArray("extra_url_list");
            if (urlList == null || urlList.length == 0) {

                broadcastResult("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No URL list!");
                return;
            }// end if
            fileList = extras.getStringArray("extra_file_list");
            if (fileList == null || fileList.length == 0) {
                broadcastResult("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "No file List!");
                return;
            }
            // For example, 3 URLs with 2 filenames stop here with "Wrong Argument", before any
            // notification or download.
            if (fileList.length != urlList.length) {
                broadcastResult("com.velrilin.gifstudio.services.gifmaker_error", "extra_message", "Wrong Argument");
                return;
            }

            showProgressNotification();

            for (int i = 0; i < urlList.length; i++) {

                // Stops at the first failed download. Files already written stay on disk and the
                // media scan is skipped; the progress notification goes, and the refresh broadcast
                // carries the failure to its final receiver, which posts the failure notice.
                if (!downloadFile(urlList[i], fileList[i])) {

                    notificationManager.cancel(notificationId);
                    sendAlbumRefreshed(false, null);
                    return;
                }
            }

            // Makes the new files visible to media apps; it is reached only when every entry
            // downloaded.
            FileUtils.scanFiles(getApplicationContext(), fileList);

            // Fetches the manager again from the service context before cancelling the progress
            // notification.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            sendAlbumRefreshed(true, null);

        }// end if
    }// end method
}// end class
