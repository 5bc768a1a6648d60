/*
 * Loads a GIF and its preview for a FileInfoDialog. The file and preview fields are written on the
 * worker thread. The drawable is handed over on the main thread, which triggers the view update.
 */
package com.velrilin.gifstudio.gui;

import android.os.AsyncTask;

import com.velrilin.gifstudio.aplayer.GifDrawable;
import com.velrilin.gifstudio.image.BitmapLoader;

import java.io.File;
import java.io.IOException;

class GifLoadTask extends AsyncTask<String, Void, GifDrawable>
{
    final FileInfoDialog dialog;

    GifLoadTask(FileInfoDialog dialog) {this.dialog = dialog;}

    protected GifDrawable loadGif(String... params)
    {
        if (params[0] != null)
        {
            dialog.file = new File(params[0]);
            // Missing paths and directories yield null.
            if (dialog.file != null && dialog.file.exists() && !dialog.file.isDirectory())
            {
                try {
                    GifDrawable gif = new GifDrawable(params[0]);
                    dialog.preview = BitmapLoader.decodeScaled(params[0], 64, 64, null);
                    return gif;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected void onGifLoaded(GifDrawable gif)
    {
        // On null nothing is shown, not even the file fields, because updateViews is called only
        // here.
        if (gif != null)
        {
            dialog.gif = gif;
            dialog.updateViews();
        }
    }

    @Override
    protected GifDrawable doInBackground(String... params) {
        return loadGif(params);
    }

    @Override
    protected void onPostExecute(GifDrawable gifDrawable) {
        onGifLoaded(gifDrawable);
    }
}
