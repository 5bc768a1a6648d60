/*
 * Implements the data source's row operations by passing each one straight to an Android
 * ContentResolver, which reaches the provider through the URI.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ResolverGifDataSource extends GifDataSource {

    /**
     * Null until init or a clean attach sets it, so one of those must run before any row
     * operation.
     */
    private ContentResolver resolver;
    @Override
    public int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return resolver.update(uri, values, selection, selectionArgs);
    }

    @Override
    protected int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        return resolver.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor queryRows(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
       return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insertRow(Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    @Override
    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    @Override
    public void attach(GifView2 gifView2, boolean clean) {
        super.attach(gifView2, clean);
        // A clean attach swaps in the resolver of the view's application context in place of the
        // one set by init.
        if (clean) {
            resolver = gifView2.getApplicationContext().getContentResolver();
        }
    }
}
