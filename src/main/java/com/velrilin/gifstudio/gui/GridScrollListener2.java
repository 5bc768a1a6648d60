/*
 * Pauses the fragment's image loader while the grid flings and resumes it on any other scroll
 * state, but only below Honeycomb; on newer platforms it does nothing. owner.gifLoader is read on
 * every call, so a loader cleared by onPause is skipped.
 */
package com.velrilin.gifstudio.gui;

import android.widget.AbsListView;

import com.velrilin.gifstudio.image.ViewUtils;

class GridScrollListener2 implements android.widget.AbsListView.OnScrollListener {

    final AlbumFragment owner;

    GridScrollListener2(AlbumFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_FLING) {
            if (!ViewUtils.hasHoneycomb()) {
                if (owner.gifLoader != null) {
                    owner.gifLoader.setPauseWork(true);
                }
            }
        } else {
            if (!ViewUtils.hasHoneycomb()) {
                if (owner.gifLoader != null) {
                    owner.gifLoader.setPauseWork(false);
                }
            }
        }
    }
}
