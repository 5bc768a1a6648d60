package com.velrilin.gifstudio.data;

/**
 * Enum to hold the different values of transitionMode
 *
 */
public enum TransitionMode {
    /**
     * Saved by ordinal in GifProject; reordering changes stored projects.
     */
    None, Auto, Custom
}
