/*
 * Keeps the Application instance in a static field so static helpers can reach SharedPreferences.
 * The search list of directory paths is stored in "user_settings" under "search_list" as one
 * comma-joined string: getSearchList splits it, saveSearchList merges new entries ahead of the old
 * ones, and removeSearchItem rewrites it without a given entry. Every helper calls getAppContext,
 * so none may run before onCreate has set the context.
 */
package com.velrilin.gifstudio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

public class GifApp extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static Context appContext;

    /**
     * Share of banner draws that show an ad where ads are not removed: the first rate while
     * useFirstAdRate holds, the second otherwise.
     */
    public static boolean useFirstAdRate = true;
    public static double firstAdRate = 1.0;
    public static double secondAdRate = 0.5;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Rebuilds the list without every entry equal to searchItem; for example, "a,b,a" with "a"
     * removed is stored as "b". Removing the last entry stores an empty string, which
     * getSearchList reports as null.
     */
    public static void removeSearchItem(String searchItem) {

        final Context context = getAppContext();
        SharedPreferences sp = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        StringBuilder sb = new StringBuilder();
        String[] searchList = getSearchList();
        if (searchList != null) {
            for (int i = 0; i < searchList.length; i++) {
                if (!searchList[i].equals(searchItem)) {
                    sb.append(searchList[i]).append(",");
                }//end if
            }//end for
        }//end if
        // Drops the trailing comma left by the loop.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        editor.putString("search_list", sb.toString());
        editor.apply();
    }

    /**
     * New paths come first, but only those that exist as directories, followed by old entries not
     * named in the new list. For example, old "x,y" with new [y as a directory, z as no directory]
     * gives "y,x". An old entry equal to a new one that fails the directory check is dropped as
     * well.
     */
    public static void saveSearchList(ArrayList<String> searchList) {

        StringBuilder sb = new StringBuilder();
        // A null or empty list returns before preferences are touched, so this method cannot clear
        // the stored list.
        if (searchList == null || searchList.size() == 0) return;
        for (int i = 0; i < searchList.size(); i++) {
            String filePath = searchList.get(i);
            File file = new File(filePath);
            if (file != null && file.exists() && file.isDirectory()) {
                sb.append(filePath).append(",");
            }//end if
        }//end for
        String[] oldSearchList = getSearchList();
        if (oldSearchList != null && oldSearchList.length > 0) {
            for (int i = 0; i < oldSearchList.length; i++) {
                boolean isNew = true;
                for (int j = 0; j < searchList.size(); j++) {
                    if (oldSearchList[i].equals(searchList.get(j))) {
                        isNew = false;
                        break;
                    }//end if
                }//end for
                if (isNew) {
                    sb.append(oldSearchList[i]).append(",");
                }//end if
            }//end for
        }//end if
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        final Context context = getAppContext();
        SharedPreferences sp = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("search_list", sb.toString());
        editor.apply();

    }

    public static String[] getSearchList() {

        final Context context = getAppContext();
        SharedPreferences sp = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        String search = sp.getString("search_list", "");
        // An unset or empty preference yields null rather than an empty array, so callers must
        // check for null.
        if (search == null || search.length() == 0) return null;
        return search.split(",");


    }

    /**
     * Application.onCreate runs before any activity, service or receiver of the app is created, so
     * components can use getAppContext from their own onCreate.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        // Set global context
        appContext = this;
    }
}
