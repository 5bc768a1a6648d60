/*
 * Runs every queued task on one daemon thread and wraps each scheduled task so it keeps the
 * Runnable it was made from. remove compares queue entries both by identity and by that remembered
 * Runnable, cancels each match and takes it off the queue. getInstance builds the executor lazily
 * and hands the same one to every caller, and tasks refused after shutdown are dropped without an
 * exception.
 */
package com.velrilin.gifstudio.aplayer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The one executor that renders every GIF player's frames. remove(Runnable) also finds a task
 * that was queued through schedule(), so a stopped player's pending frame is dropped.
 */
public final class GifRenderingExecutor extends ScheduledThreadPoolExecutor {

    /**
     * Set once by getInstance and guarded by the class lock.
     */
    private static GifRenderingExecutor instance;

    private GifRenderingExecutor() {
        // One core thread means frames render one at a time, in delay order. A daemon thread does
        // not keep the process alive, and DiscardPolicy silently drops tasks submitted after
        // shutdown.
        super(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "GifRenderingExecutor");
                thread.setDaemon(true);
                return thread;
            }
        }, new DiscardPolicy());
    }

    /**
     * synchronized so that two first callers racing here can't each create an executor.
     */
    public static synchronized ScheduledThreadPoolExecutor getInstance() {
        if (instance == null) {
            instance = new GifRenderingExecutor();
        }
        return instance;
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        // Keeps the Runnable given to schedule or execute, so that remove(runnable) can find the
        // wrapper later.
        return new TaskFuture<V>(runnable, task);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
        // Callable tasks record no Runnable, so remove can match them only by the queued object
        // itself.
        return new TaskFuture<V>(null, task);
    }

    @Override
    public boolean remove(Runnable task) {
        boolean removed = false;
        BlockingQueue<Runnable> queue = getQueue();
        // Loops over a snapshot array, so taking entries off the live queue can't disturb the
        // loop. Every match is removed, duplicates included.
        for (Runnable queued : queue.toArray(new Runnable[0])) {
            if (queued == task || (queued instanceof TaskFuture && ((TaskFuture<?>) queued).runnable == task)) {
                ((RunnableScheduledFuture<?>) queued).cancel(false);
                // The task is cancelled first so it never runs even if it has already left the
                // queue. The |= makes the result true if any match was removed.
                removed |= super.remove(queued);
            }
        }
        return removed;
    }

    /**
     * A queued task that remembers the Runnable it was made from.
     */
    private static final class TaskFuture<V> implements RunnableScheduledFuture<V> {
        /**
         * Null for tasks made from a Callable.
         */
        final Runnable runnable;
        private final RunnableScheduledFuture<V> task;

        TaskFuture(Runnable runnable, RunnableScheduledFuture<V> task) {
            this.runnable = runnable;
            this.task = task;
        }

        @Override
        public boolean isPeriodic() {
            return task.isPeriodic();
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return task.getDelay(unit);
        }

        @Override
        public int compareTo(Delayed other) {
            if (other instanceof TaskFuture) {
                // Unwraps both sides so that two wrappers are ordered exactly as their wrapped
                // tasks would be.
                return task.compareTo(((TaskFuture<?>) other).task);
            }
            return task.compareTo(other);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return task.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }

        @Override
        public boolean isDone() {
            return task.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return task.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return task.get(timeout, unit);
        }
    }
}
