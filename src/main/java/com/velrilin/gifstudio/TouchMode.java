/*
 * Gesture states used by the colorize touch listener: NONE while idle and MOVE during a drag.
 */
package com.velrilin.gifstudio;

enum TouchMode {
    NONE, MOVE
}
