/*
 * Background task that waits for the GIF-in-GIF editor to finish loading and then resumes the
 * activity. onPreExecute sets loading, may schedule auto-hide and hides the crop view.
 * doInBackground polls editor.isLoaded(). onPostExecute or onCancelled then hides the action bar
 * and clears loading. The task holds both a strong and a weak reference to the activity.
 */
package com.velrilin.gifstudio;

import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

class GifInGifLoadTask extends AsyncTask<Void, Void, Void> {
    final com.velrilin.gifstudio.GifInGifActivity activity;
    /**
     * Checked in onLoadFinished: once it has been cleared, every finish step is skipped and
     * loading stays true.
     */
    private WeakReference<com.velrilin.gifstudio.GifInGifActivity> activityRef;

    public GifInGifLoadTask(com.velrilin.gifstudio.GifInGifActivity act,
                                             com.velrilin.gifstudio.GifInGifActivity gifInGifActivity) {
        activity = act;
        activityRef = new WeakReference<GifInGifActivity>(gifInGifActivity);
    }

    /**
     * Sleeps in 200 ms steps until editor.isLoaded() or the task is cancelled. An interrupt is
     * logged and polling goes on. The outer loop always ends after one pass.
     */
    protected Void waitForGifReady(Void... params) {
        while (true) {
            while (!activity.editor.isLoaded()) {
                try {
                    Thread.sleep(200);
                    // Polling goes on unless the task was cancelled; a cancel falls through to the
                    // break below and ends the wait.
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

    protected void onLoadFinished(Void result) {
        final GifInGifActivity act = activityRef.get();
        if (act != null) {
            // The action bar is hidden first, then the weakly held activity runs runInBackground,
            // and only then is loading cleared.
            activity.hideActionBar();
            act.runInBackground();
            activity.loading = false;
        }
    }

    protected Void doInBackground(Void... params) {
        return waitForGifReady(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.hideActionBar();
        activity.loading = false;
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
        // Auto-hide is scheduled only when the editor is still loading; if it is already loaded,
        // doInBackground returns at once.
        if (!activity.editor.isLoaded()) {
            activity.scheduleAutoHide();
        }
        if (activity.cropView != null) {
            activity.cropView.setVisibility(View.INVISIBLE);
        }
    }
}
