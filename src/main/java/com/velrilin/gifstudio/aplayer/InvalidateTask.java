/*
 * Runnable that asks the drawable to redraw itself; the render and seek tasks post it.
 */
package com.velrilin.gifstudio.aplayer;

class InvalidateTask implements Runnable {
    final GifDrawable drawable;

    InvalidateTask(GifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.invalidateSelf();
    }
}
