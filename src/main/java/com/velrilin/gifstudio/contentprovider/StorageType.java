package com.velrilin.gifstudio.contentprovider;

/**
 * Denoting the storage type that we use for our content provider
 */
public enum StorageType {
    /**
     * Storage back ends the provider can be described with.
     */
    HASH_MAP,
    SQLITE
}
