/*
 * Deferred task that reapplies the activity's stored barsShown state, so the toolbar content and
 * the auto-hide follow it.
 */
package com.velrilin.gifstudio;

class BarsRefreshRunnable implements Runnable {
    final BaseGifActivity activity;

    BarsRefreshRunnable(BaseGifActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        BaseGifActivity.requestBarsVisible(activity, activity.barsShown);
    }
}
