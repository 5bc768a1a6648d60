/*
 * Toggles recording on each shutter tap: a running take is stopped through
 * setPreviewRecording(false), otherwise startRecording begins one, and the shared flag tracks
 * which state applies.
 */
package com.velrilin.gifstudio.camera;

import android.view.View;

class ShutterListener implements View.OnClickListener {

    final CameraFragment fragment;


    @Override
    public void onClick(View v) {

        if (CameraFragment.recording) {

            fragment.setPreviewRecording(false);
            CameraFragment.recording = false;
        } else {
            fragment.startRecording();
            CameraFragment.recording = true;
        }
    }

    ShutterListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

}
