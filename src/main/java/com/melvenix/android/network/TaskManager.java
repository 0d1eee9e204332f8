package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work of the older screens: run on a worker thread, then success or fail on
 * the main thread. Concurrent work runs side by side; serial work runs one at a time in order.
 * Concurrent tasks share the engine manager of {@link HttpManager}, so one cancelById stops
 * either kind.
 */
public class TaskManager {

    /** The work and its two endings. */
    public abstract static class TaskRunnable<T> {
        public abstract void run(T data) throws AbsException;

        public void success(T data) {
        }

        public void fail(T data, AbsException exception) {
        }
    }

    private static TaskManager instance;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1_000_000);

    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService concurrentExecutor = Executors.newCachedThreadPool();
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<Integer, Future<?>>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public HttpManager.ConcurrentEngineManager getConcurrentEngineManager() {
        return HttpManager.getInstance().getConcurrentEngineManager();
    }

    public static <T> int runInConcurrentTaskManager(T data, TaskRunnable<T> runnable) {
        return getInstance().submit(getInstance().concurrentExecutor, data, runnable);
    }

    public static <T> int runInSerialTaskManager(T data, TaskRunnable<T> runnable) {
        return getInstance().submit(getInstance().serialExecutor, data, runnable);
    }

    /** Stops the task; its success or fail is not called. */
    public void cancel(int id, boolean mayInterrupt) {
        Future<?> future = tasks.remove(id);
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    private <T> int submit(ExecutorService executor, final T data, final TaskRunnable<T> runnable) {
        final int id = NEXT_ID.getAndIncrement();
        tasks.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                AbsException error = null;
                try {
                    runnable.run(data);
                } catch (AbsException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new AbsException(e);
                }
                final AbsException failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tasks.remove(id) == null) {
                            return;
                        }
                        if (failure == null) {
                            runnable.success(data);
                        } else {
                            runnable.fail(data, failure);
                        }
                    }
                });
            }
        }));
        return id;
    }
}
