package com.velrilin.gifstudio.image;

/**
 * Indicates the current status of the task.
 * Each status will be set only once during the lifetime of the task.
 * 
 *
 */
public enum TaskStatus {
	/**
	 * Indicates that the task has not been executed yet.
	 */
	PENDING,
	/**
	 * Indicates that the task is running.
	 */
	RUNNING,
	/**
	 * Indicates that {@link BackgroundTask#onPostExecute(Object)} has finished.
	 */
	FINISHED
}
