/*
 * Relays local broadcasts from recording to the camera fragment. A frame-number update writes the
 * count into the on-screen counter. A record-done message clears the shared recording flag, then
 * either converts the stream file named in gvs_path or, when there is no path, opens GIF selection
 * directly.
 */
package com.velrilin.gifstudio.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ActionReceiver extends BroadcastReceiver {

    final CameraFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.velrilin.gifstudio.camera.UPDATE_FRAME_NO")) {

            Bundle extras = intent.getExtras();
            // A missing FRAME_NO extra reads as 0.
            final String frame_no = String.valueOf(extras.getInt("FRAME_NO"));
            // frameCounter stays null until the fragment's onCreateView has run.
            if (fragment.frameCounter != null) {
                fragment.frameCounter.setText(String.valueOf(frame_no));
            }

        } else if (action.equalsIgnoreCase("com.velrilin.gifstudio.camera.RECORD_DONE")) {

            // The recording has ended, by the shutter or at the frame cap, so the next tap starts one.
            CameraFragment.recording = false;

            String gvs_path = intent.getStringExtra("gvs_path");
            if (gvs_path == null) {
                fragment.openGifSelection();
            } else {
                fragment.convertFile(gvs_path);
            }
        }

    }

    ActionReceiver(CameraFragment fragment) {
        this.fragment = fragment;
    }

}
