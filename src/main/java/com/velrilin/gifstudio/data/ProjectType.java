package com.velrilin.gifstudio.data;

/**
 * Enum to hold the different project types.
 */
public enum ProjectType {
    /**
     * GifProject saves these by ordinal, so their order must not change.
     */
    CROP, STICKER, CREATOR, TRANSPARENT, CONCAT, VIDEO2GIF, GIFINGIF, NONE, BANNER
}
