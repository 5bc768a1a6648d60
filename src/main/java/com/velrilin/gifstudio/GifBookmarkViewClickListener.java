package com.velrilin.gifstudio;

import android.view.View;

import com.velrilin.gifstudio.contentprovider.GifMode;

/**
 * Switches the bookmark provider to VIEW, calling it only when the mode differs.
 */
class GifBookmarkViewClickListener implements View.OnClickListener {

    final GifBookmarkActivity activity;

    GifBookmarkViewClickListener(GifBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bookmarkProvider.getMode().ordinal() != GifMode.VIEW.ordinal()) {
            activity.bookmarkProvider.setMode(GifMode.VIEW);
        }
    }

}
