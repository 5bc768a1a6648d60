package com.velrilin.gifstudio;

import android.view.View;

import com.velrilin.gifstudio.contentprovider.GifMode;

/**
 * Switches the bookmark provider to CREATE, calling it only when the mode differs.
 */
class GifBookmarkCreateClickListener implements View.OnClickListener {

    final GifBookmarkActivity activity;

    GifBookmarkCreateClickListener(GifBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bookmarkProvider.getMode().ordinal() != GifMode.CREATE.ordinal()) {
            activity.bookmarkProvider.setMode(GifMode.CREATE);
        }
    }

}
