/*
 * Runnable that rebuilds the player inside the container view for a source type. The SRC_GIF
 * ordinal gets a GifView for imageOps' GIF URI, and any other value gets a BaseGifView over
 * imageOps. The new view becomes gifPlayer, is sized to imageOps' target size and is started.
 */
package com.velrilin.gifstudio;

import android.view.ViewGroup;

import com.velrilin.gifstudio.data.SourceType;

class GifMakerViewSwitcher implements Runnable{
    final com.velrilin.gifstudio.GifMakerActivity activity;
    final int viewType;

    GifMakerViewSwitcher(GifMakerActivity activity, int type) {
        this.activity = activity;
        this.viewType = type;
    }

    @Override
    public void run() {
        // The container is looked up only when secondaryLayout is null; GifMakerReceiver nulls it
        // after releasing its views, which forces a new lookup here.
        if (activity.secondaryLayout == null) {
            activity.secondaryLayout = (ViewGroup) activity.findViewById(R.id.container);
        }
        // Old views are cleared before the new player is added, so the container holds one player
        // at a time.
        activity.secondaryLayout.removeAllViews();
        if (viewType == SourceType.SRC_GIF.ordinal()) {
            activity.gifView = new com.velrilin.gifstudio.aplayer.GifView(activity, activity.imageOps.getGifUri());
            activity.secondaryLayout.addView(activity.gifView);
            activity.gifPlayer = activity.gifView;
            activity.gifPlayer.setGifMain(activity.imageOps);
        } else {
            activity.player = new com.velrilin.gifstudio.aplayer.BaseGifView(activity, activity.imageOps);
            activity.secondaryLayout.addView(activity.player);
            activity.gifPlayer = activity.player;
        }
        activity.gifPlayer.setPreferredSize(activity.imageOps.getTargetWidth(), activity.imageOps.getTargetHeight());
        activity.gifPlayer.start();
    }
}
