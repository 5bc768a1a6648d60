/*
 * Runs FontManager.loadNames, started on a background thread by FontManager.loadAsync.
 */
package com.velrilin.gifstudio.data;

final class FontLoadTask implements Runnable {

    @Override
    public void run() {
        FontManager.loadNames();
    }
}
