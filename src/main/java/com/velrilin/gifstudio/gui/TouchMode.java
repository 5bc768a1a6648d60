package com.velrilin.gifstudio.gui;

/**
 * Actions corresponding to touch event.
 */
enum TouchMode {
    // Irrelevant touch event.
    NONE,
    // Drag action of overlay.
    TEXT,
    // Resize drag mark.
    ZOOM,
    // Rotation, not used.
    ROTATE
}
