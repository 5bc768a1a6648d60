package com.velrilin.gifstudio.data;

/**
 * Simple callback interface for reporting progress and completion of a task.
 */
public interface ProgressCallback {
    /**
     * This method is invoked when the task reports progress.
     *
     * @param progress the current progress value.
     */
    public void onProgress(int progress);

    /**
     * Callback method that is run once the task has been completed.
     */
    public void onComplete();
}
