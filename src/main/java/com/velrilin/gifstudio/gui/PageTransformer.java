package com.velrilin.gifstudio.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades a page out as it slides away from the centre of the pager; a page fully off screen is
 * transparent.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // A position of 0 is the centred page and ±1 is a whole page away. At that distance or
        // more the page is fully transparent.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else {
            // Alpha falls linearly with distance; for example, position -0.25 gives alpha 0.75.
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
