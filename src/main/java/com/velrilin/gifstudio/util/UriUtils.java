/*
 * getPath does the work. A file uri or a uri with no scheme gives its own path, and a content uri
 * is looked up through the media data column. Anything else gives null. getFileFromUri wraps that
 * path in a File. isGif asks the resolver for the MIME type before it falls back to the path's
 * extension.
 */
package com.velrilin.gifstudio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/** Turns the uris the app is handed (file:// and content://) into files on the device. */
public final class UriUtils {

    private UriUtils() {
    }

    /** The file path of uri, or null when it has none on this device. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme, such as one parsed from a bare path, is read as a file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The cursor is closed on every exit, and any runtime error from the query, such as a
            // refused permission, turns into null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) {
                        return cursor.getString(column);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static File getFileFromUri(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path == null ? null : new File(path);
    }

    /** True when the resolver types uri as image/gif, or its path ends with .gif. */
    public static boolean isGif(Context context, Uri uri) {
        if ("image/gif".equals(context.getContentResolver().getType(uri))) {
            return true;
        }
        String path = getPath(context, uri);
        // Locale.US keeps the lowercasing the same on every device, so a name ending in "A.GIF"
        // still matches.
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
