/*
 * Rebuilds the sticker preview in the emoji preview frame. It releases the frame's views and tears
 * down the previous crop and GIF views. For a GIF source it creates a PhotoCropView on gifMain's
 * file and installs it as both cropView and gifView. It then sizes the view from the fitted
 * first-frame bounds, refreshes the layout and starts playback.
 */
package com.velrilin.gifstudio;

import android.net.Uri;
import android.view.ViewGroup;

import com.velrilin.gifstudio.aplayer.PhotoCropView;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

class StickerViewLoader implements Runnable {

    final StickerActivity activity;
    final int sourceType;

    StickerViewLoader(StickerActivity activity, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        activity.container = (ViewGroup) activity.findViewById(R.id.emoji_preview_frame);
        ViewUtils.releaseViews(activity.container);
        // The old crop view has its callback cleared, is stopped and recycled, and its reference
        // is dropped before a replacement is built.
        if (activity.cropView != null) {
            activity.cropView.clearCallback();
            activity.cropView.stop();
            activity.cropView.recycle();
            activity.cropView = null;
        }
        if (activity.gifView != null) {
            activity.gifView.recycle();
            activity.gifView = null;
        }
        if(sourceType == SourceType.SRC_GIF.ordinal()) {
            Uri sourceUri = Uri.fromFile(new File(activity.gifMain.getGifPath()));
            if (sourceUri == null) {
                return;
            }
            activity.cropView = new PhotoCropView(activity, sourceUri, activity.cropOptions);
            activity.container.addView(activity.cropView);
            // One object serves as both cropView and gifView, so code using either field reaches
            // the same view.
            activity.gifView = activity.cropView;
            activity.gifView.setGifMain(activity.gifMain);
            // The activity receives the crop view's events.
            activity.cropView.setListener(activity);
        }

        // fitFirstFrameBounds must run before the width and height are read below.
        activity.gifMain.fitFirstFrameBounds();
        // Reads the target size only after fitFirstFrameBounds, as the existing comment requires.
        activity.gifView.setPreferredSize(activity.gifMain.getTargetWidth(), activity.gifMain.getTargetHeight());
        activity.refreshLayout();
        activity.gifView.start();
    }
}
