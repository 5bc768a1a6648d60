/*
 * Keeps the detail pager and the viewing history in step with the page the user selects; scroll
 * events are ignored.
 */
package com.velrilin.gifstudio;

import android.support.v4.view.ViewPager;

class GifDetailPageListener implements ViewPager.OnPageChangeListener {

    final GifDetailActivity activity;

    GifDetailPageListener(GifDetailActivity a) {
        activity = a;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.pager.setCurrentItem(position);
        // The path is looked up by the same position the pager reports, so the history gets the
        // file on the selected page.
        String currentPath = activity.fileList.getPath(position);
        activity.recordHistory(currentPath);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
