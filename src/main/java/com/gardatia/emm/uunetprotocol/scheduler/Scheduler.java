/*
 * Process-wide dispatcher that routes runnables by ThreadMode: Async to the AsyncPoster and the
 * cached thread pool, UIMain to a HandlerPoster on the main looper, and BgDefault to its
 * BackgroundPoster. Delayed dispatch first parks a DelegateRunnable in a single-thread scheduled
 * executor, which hands the runnable to the same routing once the delay passes, so cancelling by
 * runnable can still reach it while it waits. Posters pass their PendingPost nodes to
 * handlePendingPost, which runs and recycles them.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.util.EnumMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Scheduler {
    private static final String TAG = "Scheduler";

    private static Scheduler sSelf = null;

    private final HandlerPoster mainPoster;
    private final AsyncPoster asyncPoster;
    private final EnumMap<ThreadMode, BackgroundPoster> sequentialPosters;
    private final UScheduleExecutor schedulerService;
    private final ThreadPoolExecutor executors;


    private Scheduler() {
        // Only modes that are sequential and off the UI thread get a poster; with the current
        // modes that is BgDefault alone, which cancelTask and dispatchToPoster rely on.
        this.sequentialPosters = new EnumMap<>(ThreadMode.class);
        for (ThreadMode mode : ThreadMode.values()) {
            if (!mode.isUiThread && mode.isSequential) {
                this.sequentialPosters.put(mode, new BackgroundPoster(this));
            }
        }
        this.asyncPoster = new AsyncPoster(this);
        this.schedulerService = new UScheduleExecutor(1);
        this.executors = createExecutor();
        this.mainPoster = new HandlerPoster(this, Looper.getMainLooper(), 1000);
    }

    /**
     * Only Async yields a Future, the pool's handle for the poster run; other modes return null.
     * The mode doubles as the post's tag.
     */
    private Future<?> dispatchToPoster(ThreadMode mode, Runnable runnable) {
        if (mode == ThreadMode.Async) {
            return asyncPoster.enqueue(runnable, mode);
        }
        if (mode.isUiThread) {
            mainPoster.enqueue(mode, runnable, 0);
            return null;
        }
        BackgroundPoster sequentialPoster = this.sequentialPosters.get(mode);
        sequentialPoster.enqueue(runnable, mode);
        return null;
    }

    public static Scheduler getDefault() {
        if (sSelf == null) {
            synchronized (Scheduler.class) {
                if (sSelf == null) {
                    sSelf = new Scheduler();
                }
            }
        }

        return sSelf;
    }

    /**
     * Reaches only runnables still waiting out a delay; one already handed to the pool is not
     * affected.
     */
    public void cancelAsync(Runnable runnable) {
        schedulerService.cancel(runnable);
    }

    /**
     * Cancels delayed dispatches still waiting, then asks the BgDefault poster to cancel the same
     * runnable.
     */
    public void cancelTask(Runnable runnable) {
        schedulerService.cancel(runnable);
        sequentialPosters.get(ThreadMode.BgDefault).
                cancel(runnable, ThreadMode.BgDefault);
    }

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * E.g. 8 CPUs give min(7, 4) = 4 core threads, while 2 CPUs give min(1, 4) = 1, raised to 2.
     */
    private final static int CORE_POOL_SIZE =
            Math.max(2, Math.min(CPU_COUNT - 1, 4));

    public ThreadPoolExecutor createExecutor() {
        // With a SynchronousQueue and no thread cap, each submission takes an idle thread or
        // starts a new one; threads above the core count end after 60 s idle.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger id = new AtomicInteger();

                    @Override
                    public Thread newThread(final Runnable runnable) {
                        return new Thread(runnable, "Scheduler:" + id.incrementAndGet());
                    }
                }) {
            @Override
            protected void afterExecute(Runnable runnable, Throwable throwable) {
                // getLargestPoolSize is the peak ever reached, so once it hits 20 this logs after
                // every task.
                int poolSize = getLargestPoolSize();
                if (poolSize >= 20) {
                    Log.e(TAG, "pool size exceeded:" + poolSize);
                }
                if (throwable != null) return;
                if (!(runnable instanceof Future)) return;
                if (!((Future<?>) runnable).isDone()) return;

                // submit wraps tasks in a FutureTask that stores an exception instead of throwing,
                // so throwable is null here; get rethrows it as ExecutionException so it is
                // printed, while cancellation is ignored.
                try {
                    ((Future<?>) runnable).get();
                } catch (CancellationException e) {
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    public Future<?> dispatchAsync(Runnable runnable) {
        return dispatchToPoster(ThreadMode.Async, runnable);
    }

    @SafeVarargs
    public final <Params, Progress, Result> void dispatchAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(executors, params);
    }

    public Future<?> dispatchDelayAsync(Runnable runnable, long delay) {
        return dispatchDelayTask(ThreadMode.Async, runnable, delay);
    }

    public Future<?> dispatchDelayTask(Runnable runnable, long delay) {
        return dispatchDelayTask(ThreadMode.BgDefault, runnable, delay);
    }

    public void dispatchTask(Runnable runnable) {
        dispatchToPoster(ThreadMode.BgDefault, runnable);
    }

    public void dispatchUI(Runnable runnable) {
        dispatchUI(runnable, 0);
    }

    /**
     * AsyncPoster submits itself here once per enqueued post.
     */
    Future<?> execute(Runnable runnable) {
        return executors.submit(runnable);
    }


    public ExecutorService getExecutors() {
        return executors;
    }

    void handlePendingPost(PendingPost pendingPost) {
        pendingPost.run();
        // Release clears the node's runnable, so it must come after run.
        PendingPost.releasePendingPost(pendingPost);
    }

    public void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                                  long initialDelay, long period, TimeUnit unit) {
        return schedulerService.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                     long initialDelay, long delay, TimeUnit unit) {
        return schedulerService.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    private Future<?> dispatchDelayTask(ThreadMode mode, Runnable runnable, long delay) {
        // A non-positive delay dispatches at once and returns null, even for Async, whose pool
        // Future is dropped.
        if (delay <= 0) {
            dispatchToPoster(mode, runnable);
            return null;
        }
        // The returned future covers only the wait; cancelling it after the delay has elapsed does
        // not stop the dispatched runnable.
        return schedulerService.schedule(new DelegateRunnable(mode, runnable), delay,
                TimeUnit.MILLISECONDS);
    }

    private void runOnUIThread(Runnable runnable, long delayMillis) {
        // Runs inline only for zero delay on the main thread; dispatchUI instead always queues,
        // even from the main thread.
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            // just for delayMillis <= 0
            runnable.run();
        } else {
            mainPoster.enqueue(ThreadMode.UIMain, runnable, delayMillis);
        }
    }


    public void dispatchTask(ThreadMode mode, Runnable runnable) {
        dispatchToPoster(mode, runnable);
    }

    public void dispatchUI(Runnable runnable, long delay) {
        mainPoster.enqueue(ThreadMode.UIMain, runnable, delay);
    }

    /**
     * Wraps the runnable so UScheduleExecutor.cancel can match the caller's original instance
     * through delegate.
     */
    final class DelegateRunnable implements Runnable {
        final Runnable delegate;
        final ThreadMode mode;

        DelegateRunnable(ThreadMode mode, Runnable delegate) {
            this.delegate = delegate;
            this.mode = mode;
        }

        @Override
        public void run() {
            dispatchToPoster(mode, delegate);
        }
    }
}
