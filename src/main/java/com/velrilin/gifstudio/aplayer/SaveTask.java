package com.velrilin.gifstudio.aplayer;

/**
 * A GifTask that saves the current animation state
 */
class SaveTask extends GifViewTask {

    final GifView view;

    SaveTask(final GifView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void doWork() {
        // Runs on the shared executor, queued by stop() after running is cleared.
        view.gifInfo.saveRemainder();
    }
}
