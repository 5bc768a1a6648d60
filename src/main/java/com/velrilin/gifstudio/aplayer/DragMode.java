/*
 * Lists the two drag states a view can be in, NONE and MOVE.
 */
package com.velrilin.gifstudio.aplayer;

enum DragMode {
    NONE, MOVE
}
