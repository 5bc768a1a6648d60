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
        // player and player2 refer to the same instance.
        if (activity.player2 != null) {
            activity.player2.clearCallback();
            activity.player2.stop();
            activity.player2.recycle();
            activity.player2 = null;
        }
        if (activity.player != null) {
            activity.player.recycle();
            activity.player = null;
        }
        activity.player2 = new CropView(activity, activity.editor);
        activity.previewContainer.addView(activity.player2);
        activity.player = activity.player2;
        activity.player.setGifMain(activity.editor);
        activity.player2.setListener(activity);
        // Notifying at once gives the activity the initial crop rectangle before playback starts.
        activity.player2.notifyCropChanged();
        activity.player.start();
    }
}
