/*
 * Creates and opens the SQLite database behind the provider, which holds one gif_ops table whose
 * column names match GifOpsColumns.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class GifDatabaseHelper extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "velrilin_gifstudio_db";
    private static int DATABASE_VERSION = 1;
    final String createSql = "CREATE TABLE gif_ops ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT NOT NULL, "
            + "path TEXT NOT NULL, "
            + "action INTEGER NOT NULL, "
            + "datetime INTEGER NOT NULL "
            + " );";

    public GifDatabaseHelper(Context context) {
        // The name becomes a full path under the app's cache directory, so the file lives there
        // rather than in the default database folder.
        super(context, context.getCacheDir() + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, discarding all stored rows.
        db.execSQL("DROP TABLE IF EXISTS gif_ops");
        onCreate(db);
    }
}
