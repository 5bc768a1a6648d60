/*
 * Switches between the back and front cameras. If a preview is running, it stops any recording,
 * releases the shared camera and removes the preview. It then flips cameraFacing and lets
 * startCamera open the other camera and build a new preview.
 */
package com.velrilin.gifstudio.camera;

import android.hardware.Camera;
import android.view.View;

class CameraSwitchListener implements View.OnClickListener {

    final CameraFragment fragment;

    @Override
    public void onClick(View v) {

        if (CameraFragment.preview != null && CameraFragment.preview.isPreviewing()) {
            if (CameraFragment.recording) {
                fragment.setPreviewRecording(true);
                CameraFragment.recording = false;
            }
            fragment.frameCounter.setText(" ");
            // Teardown follows the same order as onPause: stop the preview, drop the frame
            // callback, release the camera, then detach the view.
            CameraFragment.camera.stopPreview();
            CameraFragment.camera.setPreviewCallback(null);
            CameraFragment.camera.release();
            CameraFragment.preview.getHolder().removeCallback(CameraFragment.preview);
            fragment.previewContainer.removeView(CameraFragment.preview);
            CameraFragment.preview = null;
            CameraFragment.camera = null;
        }

        if (fragment.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            fragment.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            fragment.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        fragment.startCamera(fragment.cameraFacing);
    }

    CameraSwitchListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

}
