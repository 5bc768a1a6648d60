/*
 * Sets the album grid's column count and cell size once the grid has a real width. AlbumFragment
 * registers it; on its first callback it removes itself with the removal method suited to the
 * platform level. It then measures only while owner.gridColumns is 0.
 */
package com.velrilin.gifstudio.gui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.velrilin.gifstudio.image.ViewUtils;

class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AlbumFragment owner;

    GridLayoutListener(AlbumFragment owner) {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        if (ViewUtils.hasJellyBean() && owner.gridView != null) {
            owner.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else if (owner.gridView != null) {
            owner.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Find out the number of columns that can be fit in the grid view
        if (owner.gridView != null) {

            if (owner.gridColumns == 0) {

                // Rounding the column count up shrinks cells to fill the width. For example, width
                // 1080 with imageSize 447 and space 1 gives 1080/448 = 2.41, so 3 columns and
                // picSize 1080/3 - 1 = 359. A width of 0 gives 0 columns, which is raised to 1.
                float picWidthRequired = (float) (owner.imageSize + owner.imageSpace);
                float gridWidth = (float) owner.gridView.getWidth();

                float column = gridWidth / picWidthRequired;

                int cols = (int) Math.ceil(column);
                if (cols <= 0) {
                    cols = 1;
                }

                int picSize = owner.gridView.getWidth() / cols - owner.imageSpace;

                owner.gridColumns = cols;
                // owner.adapter must already be set by onResume or refreshGrid when the first
                // layout arrives.
                owner.adapter.setNumColumns(cols);
                owner.adapter.setImageSize(picSize);
            }
        }
    }

}
