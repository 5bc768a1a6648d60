/*
 * On each global layout pass, derives the gallery grid's column count and cell width from its
 * measured width and passes both to the thumbnail adapter.
 */
package com.velrilin.gifstudio.gui;

import android.view.ViewTreeObserver;

class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GalleryFragment fragment;
    ColumnLayoutListener(GalleryFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onGlobalLayout() {
        int numColumn = 0;

        if (fragment.gridView != null) {
            int gridWidth = fragment.gridView.getWidth();
            // Example: width 1080 with size 447 and space 1 gives ceil(1080/448) = 3 columns and
            // 1080/3 - 1 = 359 px per cell.
            numColumn = (int) Math.ceil((float) gridWidth / (fragment.imageSize + fragment.imageSpace));
            // A zero width before measuring would give 0 columns, so at least one is kept and the
            // division below never sees zero.
            if (numColumn <= 0) {
                numColumn = 1;
            }
            int columnWidth = (gridWidth / numColumn) - fragment.imageSpace;
            if (fragment.imageAdapter != null) {
                fragment.imageAdapter.setNumColumns(numColumn);
                fragment.imageAdapter.setImageSize(columnWidth);
            }
        }
    }
}
