/*
 * Fits the image grid to its measured width on each global layout pass, choosing a column count
 * and a cell size for the adapter.
 */
package com.velrilin.gifstudio.gui;

import android.view.ViewTreeObserver;

class ColumnLayoutListener2  implements ViewTreeObserver.OnGlobalLayoutListener
{
	final GifImageSelectionActivity activity;
    ColumnLayoutListener2(GifImageSelectionActivity activity) {this.activity = activity;}
    @Override
    public void onGlobalLayout() {
        if (activity.gridView != null)
        {
            // The count rounds up, so cells shrink below the preferred size: width 1080, size 200
            // and space 10 give ceil(5.14) = 6 columns and cells of 1080 / 6 - 10 = 170 px.
            int columnCount = (int) Math.ceil((float)activity.gridView.getWidth() / (activity.imageSize + activity.imageSpace));
            columnCount = (columnCount <= 0) ? 1 : columnCount;
            int imageSize = ((activity.gridView.getWidth()) / columnCount) - activity.imageSpace;
            activity.gridAdapter.setNumColumns(columnCount);
            activity.gridAdapter.setItemSize(imageSize);
        }
    }
}
