/*
 * Rebuilds the concat preview: it stops any current player, empties the preview container, and for
 * a GIF source adds a fresh BaseGifView over the shared image state before sizing and starting the
 * active sequence.
 */
package com.velrilin.gifstudio;

import android.view.ViewGroup;

import com.velrilin.gifstudio.aplayer.BaseGifView;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.image.ViewUtils;

class ConcatPreviewUpdater implements Runnable {
    final GifConcatActivity activity;
    final int sourceType;

    ConcatPreviewUpdater(GifConcatActivity activity, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        // The previous player is stopped and dropped before anything replaces it.
        if (activity.gifPlayer != null) {
            activity.gifPlayer.stop();
            activity.gifPlayer = null;
        }

        if (activity.previewContainer == null) {
            activity.previewContainer = (ViewGroup) activity.findViewById(R.id.gif_preview);
        }

        // Contained views are released and then detached, leaving the container empty before a new
        // view is added.
        ViewUtils.releaseViews(activity.previewContainer);
        activity.previewContainer.removeAllViews();

        // Only a GIF source builds a new player; any other type reuses whatever gifSequence
        // already holds.
        if (sourceType == SourceType.SRC_GIF.ordinal()) {
            activity.gifPlayer = new BaseGifView(activity, activity.imageOpsState);
            activity.previewContainer.addView(activity.gifPlayer);
            activity.gifSequence = activity.gifPlayer;
        }

        // The preview is sized to the image state's target width and height before playback
        // starts.
        activity.gifSequence.setPreferredSize(activity.imageOpsState.getTargetWidth(),
                activity.imageOpsState.getTargetHeight());
        activity.gifSequence.start();
    }
}
