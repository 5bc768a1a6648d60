/*
 * Stateless static helpers: SDK-level checks for version-gated code, memory and storage checks,
 * connectivity read from the active network, a list stored as numbered preference keys, and a
 * recursive release of a view tree. None of them keeps state; each call reads the platform again.
 */
package com.velrilin.gifstudio.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform and device checks, network state, small preference lists, and the release of view
 * trees when a screen goes away.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** Display.getSize came with Honeycomb MR2. */
    public static boolean hasSizeApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Video to GIF grabs frames from a TextureView, which came with Ice Cream Sandwich. */
    public static boolean isTextureViewSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** True when the VM may grow past 64 MB, so image caches can take a larger share. */
    public static boolean hasLargeMemory() {
        // Compares in long arithmetic against 64 MB, which is 67108864 bytes.
        return Runtime.getRuntime().maxMemory() > 64L * 1024 * 1024;
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs both a connection and the Wi-Fi type, so a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so both callers then return false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Stores the list under key in the named preferences, in order. */
    public static void saveStringList(Context context, String prefsName, String key, List<String> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Stores the count under key_size and each item under key_0, key_1 and so on: for key
        // recent, [a, b] writes recent_size 2, recent_0 a and recent_1 b. Saving a shorter list
        // later leaves the higher entries behind, but loadStringList reads only up to the stored
        // size.
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /** The list saveStringList stored, empty when there is none. */
    public static ArrayList<String> loadStringList(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> list = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            // A missing numbered entry becomes an empty string, so the list always has as many
            // items as the stored size.
            list.add(prefs.getString(key + "_" + i, ""));
        }
        return list;
    }

    /**
     * Detaches the drawables of a view tree from their views and empties its groups, so a closed
     * screen holds no bitmaps. Adapter views keep their children, which they manage themselves.
     */
    public static void releaseViews(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // Clearing the callback stops the background drawable from holding a reference to the
            // view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are released before removeAllViews, because removing them first would
                // leave none to visit.
                releaseViews(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are released but not removed.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
