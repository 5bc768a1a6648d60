// Stand-in for the Baidu app-x SDK banner (com.baidu.appx.BDBannerAd), which no registry serves.
// A plain View that shows nothing and loads no ad; only the constructor TextConfigActivity calls.
package com.baidu.appx;

import android.app.Activity;
import android.view.View;

public class BDBannerAd extends View {

    public BDBannerAd(Activity activity, String appKey, String adPlaceId) {
        super(activity);
        setVisibility(View.GONE);
    }
}
