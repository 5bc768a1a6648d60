/*
 * Receives loaded cursors from GifDataSource and supplies the contexts it needs for toasts,
 * adapters and resolvers.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.Context;
import android.database.Cursor;

public interface GifView2 {

    public void showCursor(Cursor cursor);
    public Context getContext();
    public Context getApplicationContext();
}
