/*
 * Backs the provider with the gif_ops SQLite table, which it opens through GifDatabaseHelper once
 * initialize has run. Collection operations act on the whole table, and item operations add the
 * URI's id to the selection. Before deleting, both delete paths turn a column name plus arguments
 * into a chain of equality tests.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class SqliteGifProviderDelegate extends GifProviderDelegate {

    /**
     * Created in initialize; every other method depends on it.
     */
    private GifDatabaseHelper dbHelper;

    public SqliteGifProviderDelegate(Context context) {
        super(context);
    }

    /**
     * Appends an id match to any caller selection. For example, "name = ? OR name = ?" with id 5
     * gives "(name = ? OR name = ?) AND _id = '5'".
     */
    private static String selectionForId(String selection, long id) {
        String result = "";
        // With no caller selection, only the id test remains; for example, id 5 gives _id = '5'.
        if (TextUtils.isEmpty(selection)) {
            result = "";
        } else {
            result = "(" + selection + ") AND ";
        }
        result += GifOpsColumns._ID + " = '" + id + "'";
        return result;
    }

    /**
     * Reads selection as a column name and writes one = ? test per argument, joined by the
     * delimiter. For example, _id with arguments 3 and 7 and delimiter OR gives _id = ?  OR  _id =
     * ?, which matches rows with either id. A null selection or null arguments yield null.
     */
    private String buildPlaceholderSelection(String selection, String[] selectionArgs,
                                             String delimiter) {
        if (selection == null || selectionArgs == null) {
            return null;
        }

        String result = "";
        for (int i = 0; i < selectionArgs.length - 1; i++) {
            result += selection + " = ? " + delimiter + " ";
        }
        result += selection + " = ?";
        return result;
    }

    @Override
    public int updateCollection(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The selection is used as given here, unlike the delete paths, which expand it.
        return db.update("gif_ops", values, selection, selectionArgs);
    }

    @Override
    public int deleteCollection(Uri uri, String selection, String[] selectionArgs) {
        selection = buildPlaceholderSelection(selection, selectionArgs, " OR ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("gif_ops", selection, selectionArgs);
    }

    @Override
    public int bulkInsertRows(Uri uri, ContentValues[] valuesArray) {
        int rowsInserted = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All inserts share one transaction. Rows for which insert returns -1 are skipped but the
        // rest still commit, and an exception before setTransactionSuccessful rolls everything
        // back in endTransaction.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                if (db.insert("gif_ops", null, values) != -1) {
                    rowsInserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowsInserted;
    }

    @Override
    public Cursor queryItem(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // parseId reads the last path segment, so gif_ops/5 queries row 5 combined with any caller
        // selection.
        long rowId = ContentUris.parseId(uri);
        selection = selectionForId(selection, rowId);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("gif_ops", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insertRow(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("gif_ops", null, values);
        // A failed insert returns -1 and AUTOINCREMENT ids start at 1, so any value of 0 or below
        // is treated as a failure.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        return GifOpsColumns.withId(rowId);
    }

    @Override
    public boolean initialize() {
        dbHelper = new GifDatabaseHelper(context);
        return true;
    }

    @Override
    public int updateItem(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long rowId = ContentUris.parseId(uri);
        selection = selectionForId(selection, rowId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update("gif_ops", values, selection, selectionArgs);
    }

    @Override
    public int deleteItem(Uri uri, String selection, String[] selectionArgs) {
        // The caller's column and arguments first become placeholder tests, which are then wrapped
        // in parentheses and joined with the id test.
        selection = buildPlaceholderSelection(selection, selectionArgs, " OR ");
        long rowId = ContentUris.parseId(uri);
        selection = selectionForId(selection, rowId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("gif_ops", selection, selectionArgs);
    }

    @Override
    public Cursor queryCollection(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("gif_ops", projection, selection, selectionArgs,
                null, null, sortOrder);
    }
}
