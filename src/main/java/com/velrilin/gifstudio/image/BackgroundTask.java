/*
 * Runs doInBackground once on an executor and hands the result back through a shared handler.
 * executeOnExecutor moves the task from PENDING to RUNNING and calls onPreExecute on the calling
 * thread. It then stores the params in the callable and submits the future. The callable posts the
 * result as message 1, and TaskHandler then calls finish, which chooses onCancelled or
 * onPostExecute and marks the task FINISHED. If the future is cancelled before the callable
 * starts, done() posts null instead, so the task still finishes.
 */
package com.velrilin.gifstudio.image;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask <Params, Progress, Result>{
	
	private final static ThreadFactory threadFactory = new TaskThreadFactory();
	private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	/**
	 * Five core threads come first, then a queue of ten, then up to 128 threads. Past that, the
	 * oldest queued task is dropped unrun and never posts a result.
	 */
	public final static Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
	/**
	 * Both choices run one task at a time; SerialExecutor does this by handing tasks to
	 * threadPoolExecutor in turn.
	 */
	public final static Executor serialExecutor = ViewUtils.hasHoneycomb() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory);					
	public final static Executor parallelExecutor = Executors.newFixedThreadPool(2, threadFactory);
	private volatile static Executor defaultExecutor = serialExecutor;
	/**
	 * The handler is created when the class loads, and the no-argument Handler binds to that
	 * thread's looper.
	 */
	private final static TaskHandler uiHandler = new TaskHandler();

	private volatile TaskStatus status = TaskStatus.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * This is set when the callable starts. done() posts a result only for tasks whose callable
	 * never ran, so no result is posted twice.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final ParamsCallable<Params, Result> worker;
	private final FutureTask<Result> future;
	
	public BackgroundTask(){
		worker = new TaskCallable(this);
		future = new ResultFutureTask(this, worker);
	}
	
	/**
	 * Runs doInBackground() on the worker thread and posts its result.
	 */
	static class TaskCallable extends ParamsCallable {
		final BackgroundTask owner;
		
		TaskCallable(BackgroundTask owner){
			this.owner = owner;
		}
		
		@SuppressWarnings("unchecked")
		public Object call() {
			owner.taskInvoked.set(true);
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			return owner.postResult(owner.doInBackground(params));
		}
	}
	
	/**
	 * FutureTask that posts the result once the work has completed or was cancelled.
	 */
	private static class ResultFutureTask<Params, Progress, Result> extends FutureTask<Result> {
		BackgroundTask task;
		
	  public ResultFutureTask(BackgroundTask task, Callable<Result> callable) {
      super(callable);
      this.task = task;
    }
	  
	  @Override
	  protected void done() {
	  	try {
	  		task.postResultIfNotCancelled(get());	  		
	  	} 
	  	catch (InterruptedException e) {
	  		// ignored
	  	} 
	  	catch (ExecutionException e) {
	  		// A failure in doInBackground is rethrown on the executor thread. No result is posted,
	  		// so finish never runs.
	  		throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
	  	} 
	  	catch (CancellationException e) {
	  		// get() throws this for cancelled futures; null is posted only if the callable never
	  		// started.
	  		task.postResultIfNotCancelled(null);
	  	}
	  }
	}
	
	 private Result postResult(Result result) {
		 // 1: deliver the result
		 uiHandler.obtainMessage(1, new TaskMessage<Result>(this, result)).sendToTarget();
       return result;
   }
	 
	 private void postResultIfNotCancelled(Result result) {
     if (!taskInvoked.get()) {
     	postResult(result);
     }
 }
	 
	 final void finish(Result result) {
     // The cancel flag decides, not the result: a task cancelled after doInBackground returned
     // still gets onCancelled.
     if (isCancelled()) {
         onCancelled(result);
     } 
     else {
         onPostExecute(result);
     }
     status = TaskStatus.FINISHED;
 }
	 
 @SuppressWarnings("incomplete-switch")
public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
     if (status != TaskStatus.PENDING) {
         switch (status) {
             case RUNNING:
                 throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
             case FINISHED:
                 throw new IllegalStateException("Cannot execute task:"+ " the task has already been executed "+ "(a task can be executed only once)");
         }
     }

     // Status is set before submission, so a second call throws even while the task is still
     // waiting in a queue.
     status = TaskStatus.RUNNING;

     onPreExecute();

     // The params are stored before execute, and executor submission makes them visible to the
     // worker thread.
     worker.params = params;
     exec.execute(future);

     return this;
 }
   
 public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
	 return executeOnExecutor(defaultExecutor, params);
 }
 
 protected void onPreExecute(){}
 /**
	* A hook method being automatically invoked on UI thread.
	*/
 protected void onPostExecute(Result result){}
 
 protected void onProgressUpdate(Progress... values){}
 
 protected abstract Result doInBackground(Params... params);
 
 public final boolean cancel(boolean mayInterruptIfRunning) {
     // The flag is set first, so finish sees it even when the future has already completed and
     // cancel returns false.
     cancelled.set(true);
     return future.cancel(mayInterruptIfRunning);
 }
 
 protected void onCancelled(){}
 protected void onCancelled(Result result){
   onCancelled();
 }
	 
 public final boolean isCancelled() {
     return cancelled.get();
 }
}
