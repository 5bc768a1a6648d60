/*
 * The two notifications a GIF view can send: one when loaded and one when released.
 */
package com.velrilin.gifstudio;

public interface GifViewCallback {
    void onGifLoaded();
    void onGifReleased();
}
