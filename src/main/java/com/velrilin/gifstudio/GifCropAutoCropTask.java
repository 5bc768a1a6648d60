/*
 * Background task that waits for the crop source to load, then sets its crop rectangle from the
 * full original frame mapped through mapCropRect and switches it to automatic transition.
 */
package com.velrilin.gifstudio;

import android.graphics.RectF;

import com.velrilin.gifstudio.data.TransitionMode;

class GifCropAutoCropTask implements Runnable {
    final GifCropActivity activity;

    GifCropAutoCropTask(GifCropActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        // Polls every 50 ms; if gifSource becomes null the loop ends and nothing is changed.
        while (activity.gifSource != null && !activity.gifSource.isLoaded()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity.gifSource != null) {
            RectF bound = new RectF(0, 0, activity.gifSource.getOrgWidth(),
                    activity.gifSource.getOrgHeight());
            RectF newBound = GifCropActivity.mapCropRect(activity, bound);
            activity.gifSource.setCropRect(newBound);
            activity.gifSource.setTransitionMode(TransitionMode.Auto);
            activity.dismissProgress();
        }
    }
}
