/*
 * Replaces the preview in g2g_preview_frame with a new CropView bound to the editor and starts it
 * playing.
 */
package com.velrilin.gifstudio;

import android.view.ViewGroup;

import com.velrilin.gifstudio.aplayer.CropView;
import com.velrilin.gifstudio.image.ViewUtils;

class GifInGifViewCreator implements Runnable {
    final GifInGifActivity activity;

    GifInGifViewCreator(GifInGifActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.previewContainer = (ViewGroup) activity.findViewById(R.id.g2g_preview_frame);
        ViewUtils.releaseViews(activity.previewContainer);
        // The previous players are released before a new CropView replaces them. Afterwards,
        // player and cropView refer to the same instance.
        if (activity.cropView != null) {
            activity.cropView.clearCallback();
            activity.cropView.stop();
            activity.cropView.recycle();
            activity.cropView = null;
        }
        if (activity.player != null) {
            activity.player.recycle();
            activity.player = null;
        }
        activity.cropView = new CropView(activity, activity.editor);
        activity.previewContainer.addView(activity.cropView);
        activity.player = activity.cropView;
        activity.player.setGifMain(activity.editor);
        // The listener is set before notifyCropChanged, so that call reaches the activity.
        activity.cropView.setListener(activity);
        activity.cropView.notifyCropChanged();
        activity.player.start();
    }
}
