/*
 * Wraps a ResolverGifDataSource and a current GifMode, and forwards writes and list loads to the
 * source. Callers call init to give the source a content resolver and attach to give it a view
 * before any load, because each load shows its result on that view. refresh then picks which list
 * to load from the mode.
 */
package com.velrilin.gifstudio.contentprovider;

import android.content.Context;
import android.net.Uri;

public class GifController {
    private GifMode mode = GifMode.CREATE;
    private GifDataSource dataSource = new ResolverGifDataSource();

    public int deleteById(int id) {
        return dataSource.deleteById(id);
    }

    public Uri insertGif(String name, String path, GifMode mode, long datetime) {
        return dataSource.insertGif(name, path, mode, datetime);
    }

    public void release() {
        dataSource.release();
    }

    public void init(Context context) {
        dataSource.init(context);
    }

    /**
     * refresh runs even when the mode is unchanged, so setting the same mode again reloads the
     * list.
     */
    public void setMode(GifMode newMode) {
        if (mode != newMode) {
            mode = newMode;
        }
        refresh();
    }

    public void attach(GifView2 gifView2, boolean clean) {
        dataSource.attach(gifView2, clean);
    }

    public int updateGif(String name, String path, GifMode mode, long datetime ) {
        return dataSource.updateGif(name, path, mode, datetime);
    }

    public GifCursorAdapter getAdapter() {
        return dataSource.createAdapter();
    }

    public GifMode getMode() {
        return mode;
    }

    public int deleteAll() { return  dataSource.deleteAll();}

    public void loadAll() {
        dataSource.loadAll();
    }

    public void loadCreated() {
        dataSource.loadCreated();
    }

    public void loadViewed() {
        dataSource.loadViewed();
    }

    /**
     * EDIT matches neither branch, so in that mode nothing is loaded and the view keeps its last
     * cursor.
     */
    public void refresh() {
        if (mode == GifMode.CREATE) {
            loadCreated();
        } else if (mode == GifMode.VIEW) {
            loadViewed();
        }
    }
}
