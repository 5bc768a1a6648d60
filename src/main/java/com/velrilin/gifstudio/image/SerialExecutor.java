/*
 * Runs submitted tasks one at a time, in submission order, on BackgroundTask's thread pool. Each
 * task is wrapped so that finishing it schedules the next one.
 */
package com.velrilin.gifstudio.image;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable active;
	
	public SerialExecutor(){
		
	}

	protected synchronized void scheduleNext() {
    // active becomes null when the queue is empty, so the next execute starts its task at once.
    if ((active = tasks.poll()) != null) {
      BackgroundTask.threadPoolExecutor.execute(active);
    }
  }
	
  public synchronized void execute(final Runnable r) {
    tasks.offer(new SerialRunnable(this, r));
    if (active == null) {
      scheduleNext();
    }
  }
}
