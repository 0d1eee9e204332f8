/*
 * Scheduled executor that remembers which runnable each scheduled task came from, so tasks can be
 * cancelled by passing the runnable itself. decorateTask wraps each Runnable task in a CustomTask
 * that adds itself to futureMap on creation; cancel scans that map, and CustomTask.run drops its
 * entry once the task is done. Every access to futureMap is synchronized on the map.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class UScheduleExecutor extends ScheduledThreadPoolExecutor {
    private static final String TAG = "UScheduleExecutor";

    private final Map<RunnableScheduledFuture<?>, Runnable> futureMap;

    UScheduleExecutor(int corePoolSize) {
        super(corePoolSize);
        futureMap = new HashMap<>();
        setRemoveOnCancelPolicy(true);
    }

    /**
     * Matches by identity after unwrapping DelegateRunnable, cancels without interrupting a task
     * already running, and returns every future it cancelled; an empty list means no recorded task
     * matched.
     */
    List<Future<?>> cancel(Runnable runnable) {
        List<Future<?>> futures = new ArrayList<>();
        synchronized (futureMap) {
            Iterator<Map.Entry<RunnableScheduledFuture<?>, Runnable>>
                    iterator = futureMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<RunnableScheduledFuture<?>, Runnable> entry = iterator.next();
                Runnable r = entry.getValue();
                if (r instanceof Scheduler.DelegateRunnable) {
                    r = ((Scheduler.DelegateRunnable) r).delegate;
                }
                if (r == runnable) {
                    entry.getKey().cancel(false);
                    futures.add(entry.getKey());
                    iterator.remove();
                }
            }
        }
        return futures;
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(
            Runnable runnable, RunnableScheduledFuture<V> task) {
        // Runnables given to schedule, execute, submit and the fixed-rate and fixed-delay methods
        // all pass through here.
        return new CustomTask<>(runnable, task);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(
            Callable<V> callable, RunnableScheduledFuture<V> task) {
        return new CustomTask<>(callable, task);
    }

    private class CustomTask<V> implements RunnableScheduledFuture<V> {

        private final RunnableScheduledFuture<V> delegate;

        CustomTask(Runnable runnable, RunnableScheduledFuture<V> delegate) {
            this.delegate = delegate;
            // Registering before the executor queues the task means a cancel issued right after
            // scheduling already finds it.
            synchronized (futureMap) {
                futureMap.put(this, runnable);
            }
        }

        /**
         * Callable tasks skip futureMap, so cancel(Runnable) never finds them.
         */
        CustomTask(Callable<V> runnable, RunnableScheduledFuture<V> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return delegate.cancel(mayInterruptIfRunning);
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return delegate.get();
        }

        @Override
        public int compareTo(Delayed delayed) {
            // The delay queue orders CustomTasks by the wrapped task's trigger time.
            return delegate.compareTo(delayed);
        }

        @Override
        public V get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return delegate.get(timeout, unit);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return delegate.getDelay(unit);
        }

        @Override
        public boolean isCancelled() {
            return delegate.isCancelled();
        }

        @Override
        public boolean isDone() {
            return delegate.isDone();
        }

        @Override
        public boolean isPeriodic() {
            return delegate.isPeriodic();
        }

        @Override
        public void run() {
            delegate.run();
            // A periodic task is not done after a normal run, since the executor resets and
            // requeues it, so its entry stays; a one-shot task, or a periodic one that threw, is
            // done and removed.
            if (!delegate.isDone()) {
                return;
            }
            synchronized (futureMap) {
                // Removed once the task is done, so a periodic task can be cancelled by runnable
                // for as long as it keeps running.
                futureMap.remove(this);
            }
        }
    }
}
