/*
 * AdManager.addImageCache reads cacheName as the key for the retained cache and getMemCacheSize as
 * the LruCache capacity.
 */
package com.velrilin.gifstudio.image;

import android.content.Context;

/**
 * Settings of an AdManager's thumbnail cache: its name, under which the cache is kept across
 * configuration changes, and its share of the heap.
 */
public class AdConfig {
    final String cacheName;
    private float memCacheSizePercent = 0.1f;

    public AdConfig(Context context, String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * The share of the maximum heap the memory cache may hold, for example 0.25f for a quarter.
     */
    public void setMemCacheSizePercent(float percent) {
        memCacheSizePercent = percent;
    }

    /**
     * The cache size in kilobytes.
     */
    int getMemCacheSize() {
        // The result is in kilobytes to match the cache's sizeOf: with a 64 MB heap and 0.1,
        // 6710886.4 / 1024 rounds to 6554.
        return Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
    }
}
