/*
 * Builds the crop preview in the gif_preview_frame container and starts playback. Only the GIF
 * source type creates a new GifCropView; for any other type currentView keeps its earlier value.
 * The source is then fitted to the display, its target size is passed to the view, and the crop
 * state is refreshed before playback starts.
 */
package com.velrilin.gifstudio;

import android.view.ViewGroup;

import com.velrilin.gifstudio.aplayer.GifCropView;
import com.velrilin.gifstudio.aplayer.RectListener;
import com.velrilin.gifstudio.data.SourceType;

class GifCropViewInstaller implements Runnable {
    final GifCropActivity activity;
    final int sourceType;

    GifCropViewInstaller(GifCropActivity gifCropActivity, int type) {
        activity = gifCropActivity;
        sourceType = type;
    }

    @Override
    public void run() {
        // The container is looked up once and reused on later runs.
        if (activity.cropContainer == null) {
            activity.cropContainer = (ViewGroup) activity.findViewById(R.id.gif_preview_frame);
        }
        activity.cropContainer.removeAllViews();
        if (sourceType == SourceType.SRC_GIF.ordinal()) {
            activity.cropView = new GifCropView(activity, activity.gifSource.getGifUri());
            activity.cropContainer.addView(activity.cropView);
            activity.currentView = activity.cropView;
            activity.currentView.setGifMain(activity.gifSource);
            // The cast requires the activity to implement RectListener, because it receives the
            // crop rectangle changes.
            activity.cropView.setCropListener((RectListener) activity);
        }
        // The target size is read after fitToDisplay, so it reflects that call.
        activity.gifSource.fitToDisplay();
        activity.currentView.setPreferredSize(activity.gifSource.getTargetWidth(),
                activity.gifSource.getTargetHeight());
        activity.refreshCropState();
        activity.currentView.start();
    }
}
