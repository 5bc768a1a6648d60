package com.velrilin.gifstudio;

import android.view.ViewGroup;

import com.velrilin.gifstudio.aplayer.GifView;

/**
 * Replaces the colorize preview with a new GifView and starts it.
 */
class GifColorizeViewRunnable implements Runnable {

    final GifColorizeActivity activity;

    GifColorizeViewRunnable(GifColorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The container is looked up once and then reused.
        if (activity.previewContainer == null)
            activity.previewContainer = (ViewGroup) activity.findViewById(R.id.gif_preview_container);

        // The old player is stopped and its view removed before the new one is added, so two
        // players never announce their frames at once.
        if (activity.animationPlayer != null)
            activity.animationPlayer.stop();
        activity.previewContainer.removeAllViews();
        GifView gifView = new GifView(activity, activity.colorizeSettings.getGifUri());

        activity.previewContainer.addView(gifView);
        activity.animationPlayer = gifView;
        activity.animationPlayer.setGifMain(activity.colorizeSettings);

        // fitFirstFrameBounds must run before the width and height are read.
        activity.colorizeSettings.fitFirstFrameBounds();
        activity.animationPlayer.setPreferredSize(activity.colorizeSettings.getTargetWidth(), activity.colorizeSettings.getTargetHeight());
        activity.animationPlayer.start();
    }

}
