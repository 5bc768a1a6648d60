/*
 * Stand-in for the Baidu auto-update SDK, which no registry serves. The check reads an update
 * description from the address in the manifest's meta-data "com.baidu.autoupdatesdk.UPDATE_URL"
 * (a file or a loopback URL on this machine): a JSON object with "versionCode" and "package", the
 * address of the package. A versionCode above the app's is an update. Callbacks come on the main
 * thread, always.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class BDAutoUpdateSDK {

    public static final String UPDATE_URL = "com.baidu.autoupdatesdk.UPDATE_URL";

    private BDAutoUpdateSDK() {
    }

    public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = null;
                try {
                    ApplicationInfo appInfo = app.getPackageManager()
                            .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                    String address = appInfo.metaData == null ? null : appInfo.metaData.getString(UPDATE_URL);
                    if (address != null) {
                        InputStream in = new URL(address).openStream();
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        copy(in, text, -1, null);
                        JSONObject description = new JSONObject(text.toString("UTF-8"));
                        int versionCode = description.getInt("versionCode");
                        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                        if (versionCode > current) {
                            info = new AppUpdateInfo(versionCode, description.getString("package"));
                        }
                    }
                } catch (Exception e) {
                    info = null;
                }
                final AppUpdateInfo result = info;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckUpdateCallback(result, null);
                    }
                });
            }
        }).start();
    }

    public static void cpUpdateDownload(Context context, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final File target = new File(context.getApplicationContext().getCacheDir(), "update-" + info.versionCode + ".apk");
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(info.packageUrl).openConnection();
                    final long size = connection.getContentLength();
                    OutputStream out = new FileOutputStream(target);
                    copy(connection.getInputStream(), out, size, new Progress() {
                        @Override
                        public void update(final int percent, final long received) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPercent(percent, received, size);
                                }
                            });
                        }
                    });
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(target.getPath());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public static void cpUpdateInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The SDK's silent background update; this stand-in does nothing. */
    public static void silenceUpdateAction(Context context) {
    }

    private interface Progress {
        void update(int percent, long received);
    }

    private static void copy(InputStream in, OutputStream out, long size, Progress progress) throws java.io.IOException {
        try {
            byte[] buffer = new byte[8192];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                received += n;
                if (progress != null) {
                    progress.update(size > 0 ? (int) (received * 100 / size) : 0, received);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
