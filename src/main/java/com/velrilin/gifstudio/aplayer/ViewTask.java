/*
 * Forwards run straight to runTask with no state check. run is final, so subclasses implement
 * runTask.
 */
package com.velrilin.gifstudio.aplayer;

/**
 * A task on a BaseGifView, run on the rendering executor.
 */
abstract class ViewTask implements Runnable {
    final BaseGifView mView;

    ViewTask(BaseGifView view) {
        mView = view;
    }

    @Override
    public final void run() {
        runTask();
    }

    public abstract void runTask();
}
