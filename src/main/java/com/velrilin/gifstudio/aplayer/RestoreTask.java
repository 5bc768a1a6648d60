package com.velrilin.gifstudio.aplayer;

/**
 * A GifTask that restores the saved state and resumes animation
 */
class RestoreTask extends GifViewTask {

    final GifView view;

    RestoreTask(final GifView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void doWork() {
        // The saved state must be restored before the frame updater resumes rendering.
        view.gifInfo.restoreRemainder();
        view.frameUpdater.run();
    }
}
