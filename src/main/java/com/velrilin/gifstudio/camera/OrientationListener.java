/*
 * Recomputes the camera's display orientation for the current facing on every orientation change
 * the sensor reports.
 */
package com.velrilin.gifstudio.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

    final CameraFragment fragment;

    OrientationListener(CameraFragment fragment, Context context, int rate) {
        super(context, rate);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        fragment.updateDisplayOrientation(fragment.cameraFacing);
    }

}
