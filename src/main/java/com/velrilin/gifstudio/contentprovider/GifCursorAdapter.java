/*
 * Binds rows of the gif_ops table to list items inflated from one layout. It writes the id, name,
 * path, an action label and a formatted date into text views found by id. newView and bindView
 * both go through bindRow, and the adapter is registered to observe content changes on its cursor.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrilin.gifstudio.R;

import java.text.SimpleDateFormat;

public class GifCursorAdapter extends SimpleCursorAdapter {

    private int layoutRes;

    public GifCursorAdapter(Context context, int layoutRes, Cursor cursor, String[] from, int[] to) {
        super(context, layoutRes, cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // The layout is kept because newView inflates it directly; the from and to arrays go to
        // the superclass, but binding always goes through bindRow.
        this.layoutRes = layoutRes;
    }

    /**
     * Columns are looked up by name, so the cursor must contain all five columns of
     * GifOpsColumns.PROJECTION.
     */
    private void bindRow(View view, Cursor cursor) {

        int idColumnIndex = cursor.getColumnIndex(GifOpsColumns._ID);
        int nameColumnIndex = cursor.getColumnIndex(GifOpsColumns.NAME);
        int pathColumnIndex = cursor.getColumnIndex(GifOpsColumns.PATH);
        int actionColumnIndex = cursor.getColumnIndex(GifOpsColumns.ACTION);
        int datetimeColumnIndex = cursor.getColumnIndex(GifOpsColumns.DATETIME);

        String id = String.valueOf(cursor.getInt(idColumnIndex));
        String name = cursor.getString(nameColumnIndex);
        String path = cursor.getString(pathColumnIndex);
        int actionVal = cursor.getInt(actionColumnIndex);
        long datetime = cursor.getLong(datetimeColumnIndex);

        // Each view is null-checked, so a layout that lacks one of these ids still binds the rest.
        TextView tvId = (TextView) view.findViewById(R.id.rct_gif_id);
        if (tvId != null) {
            tvId.setText(id);
        }

        TextView tvDatetime = (TextView) view.findViewById(R.id.rct_gif_action);
        if (tvDatetime != null) {
            // ACTION holds the GifMode ordinal, so 0 means created and 2 means viewed; an EDIT row
            // (1) leaves the label's existing text unchanged.
            if (actionVal == GifMode.CREATE.ordinal()) {
                tvDatetime.setText("Created on: ");
            }  else if (actionVal == GifMode.VIEW.ordinal()) {
                tvDatetime.setText("Viewed on: ");
            }
        }

        TextView tvName = (TextView) view.findViewById(R.id.rct_gif_name);
        if (tvName != null) {
            tvName.setText(name);
        }

        TextView tvPath = (TextView) view.findViewById(R.id.rct_gif_path);
        if (tvPath != null) {
            tvPath.setText(path);
        }

        TextView tvDate = (TextView) view.findViewById(R.id.rct_gif_date);
        if (tvDate != null) {
            // datetime is read as epoch milliseconds and formatted in the default time zone; for
            // example, 0 becomes 1970-01-01 00:00:00 where that zone is UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tvDate.setText(sdf.format(datetime));
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindRow(view, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // This uses the adapter's own cursor, which the base adapter has already moved to the row
        // being created; bindView then runs on the same view.
        Cursor originalCursor = getCursor();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, parent, false);
        bindRow(view, originalCursor);
        return view;
    }
}
