/*
 * Background task that waits for the GIF maker's imageOps to load. onPreExecute sets loading, and
 * doInBackground polls every 200 ms. onPostExecute sets saving when imageOps exists and clears
 * loading, while onCancelled only clears loading. GifMakerReceiver later reads saving to swap the
 * player out once frames are ready.
 */
package com.velrilin.gifstudio;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class GifMakerLoadTask extends AsyncTask<Void, Void, Void> {
    final com.velrilin.gifstudio.GifMakerActivity activity;
    private WeakReference<com.velrilin.gifstudio.GifMakerActivity> activityRef;

    public GifMakerLoadTask(com.velrilin.gifstudio.GifMakerActivity act,
                                             com.velrilin.gifstudio.GifMakerActivity gifMakerActivity) {
        activity = act;
        activityRef = new WeakReference<GifMakerActivity>(gifMakerActivity);
    }

    protected Void waitForData(Void... params) {
        while (true) {
            // A null imageOps ends the wait at once; an interrupt is logged and polling continues.
            while (activity.imageOps != null && !activity.imageOps.isLoaded()) {
                try {
                    Thread.sleep(200);
                    if (!isCancelled()) {
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            break;
        }
        return null;
    }

    protected void onDataLoaded(Void result) {
        // When the weakly held activity has been cleared, neither saving nor loading is touched.
        final com.velrilin.gifstudio.GifMakerActivity act = activityRef.get();
        if (act != null) {
            if (activity.imageOps != null) {
                activity.saving = true;
            }
            activity.loading = false;
        }
    }

    protected Void doInBackground(Void... params) {
        return waitForData(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.loading = false;
    }

    @Override
    protected void onPostExecute(Void result) {
        onDataLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
        // imageOps is dereferenced here without a null check, so it must be non-null when the task
        // is executed.
        if (!activity.imageOps.isLoaded()) {
        }
    }
}
