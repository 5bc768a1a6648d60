/*
 * Holds the bar it moves. Each received intent applies one relative step.
 */
package com.velrilin.gifstudio.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Moves the speed bar by the step that a drag on the preview broadcasts in "extra_progress".
 */
class SpeedChangeReceiver extends BroadcastReceiver {

    final SimpleVerticalSeekBar bar;

    SpeedChangeReceiver(SimpleVerticalSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no "extra_progress" extra, the step is 0 and the bar stays where it
        // is.
        bar.adjustProgress(intent.getIntExtra("extra_progress", 0));
    }
}
