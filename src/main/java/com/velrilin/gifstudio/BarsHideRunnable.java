/*
 * Deferred task that hides only the action bar of the given activity when it runs.
 */
package com.velrilin.gifstudio;

class BarsHideRunnable implements Runnable {
    final BaseGifActivity activity;

    BarsHideRunnable(BaseGifActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        BaseGifActivity.requestHideActionBar(activity);
    }
}
