/*
 * Runnable that places a GifView's drawing rectangle: centered, unless dragging is on and one
 * already exists.
 */
package com.velrilin.gifstudio.aplayer;

class CenterDestRectTask implements Runnable {
    final GifView view;

    CenterDestRectTask(final GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.dragable) {
            view.ensureDestRect();
        } else {
            view.setDestRectAtCenter();
        }
    }
}
