/*
 * Turns GIF history actions into content-provider row operations and loads filtered row lists into
 * an attached view. Subclasses supply the four raw row operations, while this class builds the
 * ContentValues and selections and keeps the last loaded cursor and a weak reference to the view.
 * attach must come before createAdapter or any load, because those dereference the view. A later
 * attach with clean set to false shows the kept cursor again.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.velrilin.gifstudio.R;

import java.lang.ref.WeakReference;

public abstract class GifDataSource {

    /**
     * Holds the last non-empty cursor loaded; a load that finds no rows resets it to null.
     */
    private Cursor cursor;

    protected WeakReference<GifView2> view;

    /**
     * Passes the column name as the selection and the id as its single argument; the SQLite
     * delegate expands this to _id = ?.
     */
    public int deleteById(int id) {
        return deleteRows(GifOpsColumns.GIF_OPS_URI,
                GifOpsColumns._ID,
                new String[]{String.valueOf(id)});
    }

    public abstract int updateRows(Uri uri, ContentValues contentValues, String
            where, String[] sa);

    protected abstract int deleteRows(Uri uri, String where, String[] sa);

    public abstract Cursor queryRows(Uri uri, String[] projection, String
            where, String[] sa, String sortOrder);

    protected abstract Uri insertRow(Uri uri, ContentValues contentValues);

    public Uri insertGif(String title, String path, GifMode mode, long datetime) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GifOpsColumns.NAME, title);
        contentValues.put(GifOpsColumns.PATH, path);
        // The mode is stored as its ordinal, so reordering GifMode would change the meaning of
        // rows already saved.
        contentValues.put(GifOpsColumns.ACTION, mode.ordinal());
        contentValues.put(GifOpsColumns.DATETIME, datetime);

        return insertRow(GifOpsColumns.GIF_OPS_URI, contentValues);
    }

    public void release() {

    }

    public void init(Context context) {

    }

    public void attach(GifView2 gifView, boolean clean) {
        view = new WeakReference<GifView2>(gifView);

        if (!clean && cursor != null) {
            view.get().showCursor(cursor);
        }
    }

    public int updateGif(String title, String path, GifMode mode, long datetime) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(GifOpsColumns.NAME, title);
        contentValues.put(GifOpsColumns.PATH, path);
        contentValues.put(GifOpsColumns.ACTION, mode.ordinal());
        contentValues.put(GifOpsColumns.DATETIME, datetime);

        // the path is bound as an argument so quotes in it cannot alter the statement
        String where = GifOpsColumns.PATH + " = ? and " + GifOpsColumns.ACTION + " = "+mode.ordinal();
        // Updates only rows with this path and this mode's action value, and returns how many rows
        // matched.
        return updateRows(GifOpsColumns.GIF_OPS_URI,
                contentValues,
                where,
                new String[]{String.valueOf(path)});
    }

    public GifCursorAdapter createAdapter() {
        // The adapter starts with no cursor; PROJECTION and VIEW_IDS pair each column with the
        // view it fills.
        return new GifCursorAdapter(
                view.get().getContext(),
                R.layout.list_item_action_history,
                null,
                GifOpsColumns.PROJECTION,
                GifOpsColumns.VIEW_IDS);
    }

    public int deleteAll() {
       // A null selection and null arguments reach the SQLite delegate as a null where clause,
       // which deletes every row.
       return deleteRows(GifOpsColumns.GIF_OPS_URI, null, null);
    }

    /**
     * Unlike the filtered loads, this one passes no sort order.
     */
    public void loadAll() {
        cursor = queryRows(GifOpsColumns.GIF_OPS_URI,
                GifOpsColumns.PROJECTION, null, null, null);
        // An empty result shows a toast, drops the cursor and hands the view null instead of an
        // empty list.
        if (cursor.getCount() == 0) {
            Toast.makeText(view.get().getContext(), R.string.empty_bookmarks_folder, Toast.LENGTH_SHORT).show();
            cursor = null;
            view.get().showCursor(null);
        } else {
            view.get().showCursor(cursor);
        }
    }
    public void loadCreated() {
        // CREATE.ordinal() is 0, so this selects rows whose action is 0, newest datetime first.
        String where = "action = " + GifMode.CREATE.ordinal() + " ";
        cursor = queryRows(GifOpsColumns.GIF_OPS_URI,
                GifOpsColumns.PROJECTION, where, null, GifOpsColumns.DATETIME+" DESC");
        if (cursor.getCount() == 0) {
            Toast.makeText(view.get().getContext(), R.string.empty_bookmarks_folder, Toast.LENGTH_SHORT).show();
            cursor = null;
            view.get().showCursor(null);
        } else {
            view.get().showCursor(cursor);
        }
    }

    public void loadViewed() {
        // VIEW.ordinal() is 2, which gives the selection action = 2.
        String where = "action = " + GifMode.VIEW.ordinal() + " ";
        cursor = queryRows(GifOpsColumns.GIF_OPS_URI,
                GifOpsColumns.PROJECTION, where, null, GifOpsColumns.DATETIME+" DESC");
        if (cursor.getCount() == 0) {
            Toast.makeText(view.get().getContext(), R.string.empty_bookmarks_folder, Toast.LENGTH_SHORT).show();
            cursor = null;
            view.get().showCursor(null);
        } else {
            view.get().showCursor(cursor);
        }
    }
}
