package com.velrilin.gifstudio.image;

/**
 * Pairs a task with its result or progress values as the object of a TaskHandler message.
 */
class TaskMessage<Data> {
	final BackgroundTask task;
	final Data[] data;
	
	@SuppressWarnings("unchecked")
  TaskMessage(BackgroundTask task, Data... data) {
    this.task = task;
    this.data = data;
	}
}
