package com.velrilin.gifstudio.contentprovider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.velrilin.gifstudio.R;

/**
 * Contract for the content provider schema for GifOps table.
 */
public final class GifOpsColumns implements BaseColumns {

    public static final Uri GIF_OPS_URI = GifContract.CONTENT_URI.buildUpon().appendPath("gif_ops").build();

    /**
     * PROJECTION and VIEW_IDS are parallel arrays: column i feeds view i, so both must keep the
     * same order.
     */
    public static final String[] PROJECTION = new String[]{
            GifOpsColumns._ID,
            GifOpsColumns.NAME,
            GifOpsColumns.PATH,
            GifOpsColumns.ACTION,
            GifOpsColumns.DATETIME
    };

    public static final int[] VIEW_IDS = new int[]{
            R.id.rct_gif_id,
            R.id.rct_gif_name,
            R.id.rct_gif_path,
            R.id.rct_gif_action,
            R.id.rct_gif_date
    };

    /**
     * For example, id 5 gives the collection URI with /5 appended, which the provider matches as a
     * single item.
     */
    public static Uri withId(Long id) {
        return ContentUris.withAppendedId(GIF_OPS_URI, id);
    }

    public static final String NAME = "name";

    public static final String PATH = "path";

    public static final String ACTION = "action";

    public static final String DATETIME = "datetime";
}
