/*
 * Wraps a task for SerialExecutor; the finally block schedules the next queued task, so one that
 * throws does not stop the queue.
 */
package com.velrilin.gifstudio.image;

class SerialRunnable implements Runnable {
	final SerialExecutor executor;
	final Runnable runnable;
	
	SerialRunnable(SerialExecutor executor, Runnable runnable){
		this.executor = executor;
		this.runnable = runnable;
	}
	
  public void run() {
    try {
      runnable.run();
    } finally {
      executor.scheduleNext();
    }
  }
}
