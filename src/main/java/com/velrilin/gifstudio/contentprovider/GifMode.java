package com.velrilin.gifstudio.contentprovider;

/**
 * An enum denoting whether we are in create mode or view mode.
 */
public enum GifMode {

    /**
     * The ordinal is stored in the action column, so reordering constants changes the meaning of
     * stored rows.
     */
    CREATE,
    EDIT,
    VIEW;
}
