package app.kit.base.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fixed pool running Tasks. Each submit returns an id by which the task can be cancelled; a
 * cancelled task gets no callback. Tasks are also grouped by the context they were submitted with.
 */
public class ThreadPool {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Future<?>> futures = new ConcurrentHashMap<Integer, Future<?>>();
    private final Map<Integer, Context> contexts = new ConcurrentHashMap<Integer, Context>();

    private ThreadPool(int size) {
        this.executor = Executors.newFixedThreadPool(size);
    }

    public static ThreadPool create(int size) {
        return new ThreadPool(size);
    }

    public <T> Integer submit(final Task<T> task, final Context context) {
        final int id = nextId.getAndIncrement();
        if (context != null) {
            contexts.put(id, context);
        }
        futures.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                AbsException error = null;
                try {
                    task.doInBackground(task.getData(), context);
                } catch (AbsException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new AbsException(e);
                }
                final AbsException result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (futures.remove(id) == null) {
                            return;
                        }
                        contexts.remove(id);
                        if (result == null) {
                            task.onSuccess(id, task.getData());
                        } else {
                            task.onError(id, task.getData(), result);
                        }
                    }
                });
            }
        }));
        return id;
    }

    public <T> Integer execute(Task<T> task, Context context) {
        return submit(task, context);
    }

    public boolean cancel(int taskId, boolean mayInterruptIfRunning) {
        contexts.remove(taskId);
        Future<?> future = futures.remove(taskId);
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public boolean cancelTask(int taskId, boolean mayInterruptIfRunning) {
        return cancel(taskId, mayInterruptIfRunning);
    }

    /** Cancels every task submitted with this context. */
    public void cancelTasks(Context context, boolean mayInterruptIfRunning) {
        Iterator<Map.Entry<Integer, Context>> it = contexts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Context> entry = it.next();
            if (entry.getValue() == context) {
                it.remove();
                Future<?> future = futures.remove(entry.getKey());
                if (future != null) {
                    future.cancel(mayInterruptIfRunning);
                }
            }
        }
    }
}
