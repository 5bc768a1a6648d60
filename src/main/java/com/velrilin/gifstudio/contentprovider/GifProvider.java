/*
 * Android ContentProvider entry point that forwards each overridden operation to a
 * GifProviderDelegate created in onCreate. The delegate routes each URI and works with storage;
 * this class holds no other logic.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class GifProvider extends ContentProvider {

    /**
     * Null until onCreate runs; the system calls onCreate before the other methods.
     */
    private GifProviderDelegate delegate;
    private StorageType storageType = StorageType.SQLITE;

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return delegate.bulkInsert(uri, values);
    };

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return delegate.delete(uri, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return delegate.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return delegate.insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        // The delegate is always the SQLite one, and its initialize result becomes onCreate's
        // result, which tells the system whether the provider loaded.
        delegate = new SqliteGifProviderDelegate(getContext());
        return delegate.initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return delegate.update(uri, values, selection, selectionArgs);
    }
}
