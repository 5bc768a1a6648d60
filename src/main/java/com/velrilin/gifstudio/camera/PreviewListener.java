/*
 * Declares no methods; CameraPreview stores an instance but never calls it.
 */
package com.velrilin.gifstudio.camera;

public interface PreviewListener {
}
