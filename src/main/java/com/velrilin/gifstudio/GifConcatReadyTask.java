/*
 * Background task that waits until the concat screen's image state reports loaded, then asks the
 * weakly referenced activity to refresh with the given mode. onPreExecute sets isConcatRunning and
 * shows progress only if loading is still pending. The background loop polls every 200 ms.
 * onPostExecute clears the flag and the progress, and onCancelled does the same when the task is
 * cancelled.
 */
package com.velrilin.gifstudio;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class GifConcatReadyTask extends AsyncTask<Void, Void, Void> {

    final GifConcatActivity activity;
    /**
     * Weak reference to the activity to refresh; if it is gone, finishLoading leaves the progress
     * and the flag untouched.
     */
    private WeakReference<GifConcatActivity> activityRef;
    private int mode = 0;

    public GifConcatReadyTask(GifConcatActivity activity, GifConcatActivity refer, int mode) {
        this.activity = activity;
        activityRef = new WeakReference<GifConcatActivity>(refer);
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return waitUntilReady(voids);
    }

    protected Void waitUntilReady(Void... voids) {
        // A cancel is noticed only after a sleep, so stopping can take up to 200 ms.
        while (!activity.imageOpsState.isLoaded()) {
            try {
                Thread.sleep(200);
                if (isCancelled()) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                activity.isConcatRunning = false;
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.dismissProgress();
        activity.isConcatRunning = false;
    }

    @Override
    protected void onPostExecute(Void voids) {
        finishLoading(voids);
    }

    @Override
    protected void onPreExecute() {
        activity.isConcatRunning = true;
        if (!activity.imageOpsState.isLoaded()) {
            activity.showProgress();
        }
    }

    protected void finishLoading(Void voids) {
        GifConcatActivity refer = activityRef.get();
        if (refer != null) {
            activity.dismissProgress();
            refer.postRefresh(mode);
            activity.isConcatRunning = false;
        }
    }
}
