/*
 * Routes provider calls by URI shape to storage hooks that subclasses implement, then notifies
 * observers of the URI that changed. A URI ending in gif_ops is a collection and gif_ops/<number>
 * is one item; any other URI throws UnsupportedOperationException. query tags each cursor with its
 * URI, so observers of those cursors hear of the changes that update, delete, bulkInsert and
 * insert announce.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public abstract class GifProviderDelegate {

    /**
     * These are the match codes returned by URI_MATCHER; their values only need to differ from
     * each other and from NO_MATCH.
     */
    protected static final int URI_MATCH_COLLECTION_ID = 100;
    protected static final int URI_MATCH_ITEM_ID = 101;
    protected Context context;

    public static final UriMatcher URI_MATCHER = buildUriMatcher();
    protected static UriMatcher buildUriMatcher() {

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority must match the one in GifContract.CONTENT_URI, or URIs built from it would
        // match nothing.
        final String authority = "velrilin.gifstudio.gifprovider";

        // gif_ops
        matcher.addURI(authority, "gif_ops", URI_MATCH_COLLECTION_ID);
        // # matches only a numeric segment, so gif_ops/5 is an item while gif_ops/abc matches
        // nothing.
        matcher.addURI(authority, "gif_ops/#", URI_MATCH_ITEM_ID);
        return matcher;
    }

    public GifProviderDelegate(Context context) {
        this.context = context;
    }

    public abstract int updateCollection(
            Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public abstract int deleteCollection(
            Uri uri, String selection, String[] selectionArgs);

    public abstract int bulkInsertRows(Uri uri, ContentValues[] values);

    public abstract Cursor queryItem(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder);

    protected abstract Uri insertRow(Uri uri, ContentValues values);

    /**
     * The default needs no setup; a subclass that opens storage overrides this, and the provider
     * returns its result from onCreate.
     */
    public boolean initialize() { return true; }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        switch (URI_MATCHER.match(uri)) {
            case URI_MATCH_COLLECTION_ID:
                rowsUpdated = updateCollection(uri, values, selection, selectionArgs);
                break;
            case URI_MATCH_ITEM_ID:
                rowsUpdated = updateItem(uri, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers are told only when a row changed; an update that matches nothing sends no
        // notification.
        if (rowsUpdated > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    public abstract int updateItem(
            Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowsDeleted;
        switch (URI_MATCHER.match(uri)) {
            case URI_MATCH_COLLECTION_ID:
                rowsDeleted = deleteCollection(uri, selection, selectionArgs);
                break;
            case URI_MATCH_ITEM_ID:
                rowsDeleted = deleteItem(uri, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A null selection means a whole-collection or whole-item delete, which notifies even when
        // zero rows were removed.
        if (selection == null || rowsDeleted != 0) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    };

    public abstract int deleteItem(Uri uri, String selection, String[] selectionArgs);

    /**
     * Only the collection URI accepts bulk inserts; an item URI throws without a message.
     */
    public int bulkInsert(Uri uri, ContentValues[] values) {
        switch (URI_MATCHER.match(uri)) {
            case URI_MATCH_COLLECTION_ID: {

                int rowsInserted = bulkInsertRows(uri, values);
                if (rowsInserted > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                return rowsInserted;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor;
        switch(URI_MATCHER.match(uri)) {
            case URI_MATCH_COLLECTION_ID:
                cursor = queryCollection(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case URI_MATCH_ITEM_ID:
                cursor = queryItem(uri, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Registers the cursor for changes on the URI it was queried with, so notifyChange on that
        // URI reaches its observers.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    public abstract Cursor queryCollection(Uri uri, String[] projection, String selection,
                                       String[] selectionArgs, String sortOrder);

    public Uri insert(Uri uri, ContentValues values) {

        switch(URI_MATCHER.match(uri)) {
            case URI_MATCH_COLLECTION_ID:
                // If insertRow throws, the exception propagates and no notification is sent;
                // otherwise observers are always notified.
                Uri insertUri = insertRow(uri, values);
                context.getContentResolver().notifyChange(uri, null);
                return insertUri;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    public String getType(Uri uri) {
        String type;

        final int match = URI_MATCHER.match(uri);
        switch(match) {
            case URI_MATCH_COLLECTION_ID:
                // A dir type describes a list of rows and an item type a single row, following
                // Android's cursor MIME convention.
                type = "vnd.android.cursor.dir/velrilin.gifstudio.gifprovider/gif_ops";
                break;
            case URI_MATCH_ITEM_ID:
                type = "vnd.android.cursor.item/velrilin.gifstudio.gifprovider/gif_ops";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }
}
