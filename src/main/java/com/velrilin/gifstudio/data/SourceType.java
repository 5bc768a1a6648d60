/*
 * Kinds of project input; GifSource stores one by its ordinal.
 */
package com.velrilin.gifstudio.data;

public enum SourceType {
    SRC_IMAGES,
    SRC_GIF,
    SRC_CONFIG,
    RAW_GIF,
    RAW_IMAGE
}
