/*
 * Supplies the detail pager with one preview fragment per position, each built from the path at
 * that position in the activity's file list.
 */
package com.velrilin.gifstudio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrilin.gifstudio.gui.GifPreviewFragment;

class GifDetailPagerAdapter extends FragmentStatePagerAdapter {

    final GifDetailActivity activity;

    private final int count;

    public GifDetailPagerAdapter(GifDetailActivity a, FragmentManager fm, int pagerCount) {
        super(fm);
        activity = a;
        // The page count is fixed when the adapter is built, so a longer or shorter file list
        // needs a new adapter.
        count = pagerCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return GifPreviewFragment.newInstance(activity.fileList.getPath(position));
    }
}
