/*
 * Drag state of PhotoCropView: NONE between gestures, MOVE from touch down until up.
 */
package com.velrilin.gifstudio.aplayer;

enum TouchState {
    NONE,
    MOVE,
    ;
}
