/*
 * Pauses the gallery's thumbnail loading during a fling on devices before Honeycomb, and resumes
 * it on any other scroll state.
 */
package com.velrilin.gifstudio.gui;

import android.widget.AbsListView;

import com.velrilin.gifstudio.image.ViewUtils;

class GridScrollListener implements AbsListView.OnScrollListener {
    final GalleryFragment fragment;
    GridScrollListener(GalleryFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            if (!ViewUtils.hasHoneycomb()) {
                // thumbLoader is null between onPause and onResume, so each call checks it first.
                if (fragment.thumbLoader != null)
                    fragment.thumbLoader.setPauseWork(true);
            }
        } else {
            if (fragment.thumbLoader != null)
                fragment.thumbLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
