package e.k.a.task;

import android.content.Context;
import android.util.Log;

import com.melvenix.android.network.exception.AbsException;
import com.galvonex.common.util.AppContextHolder;

import app.kit.base.async.Task;
import app.kit.base.async.ThreadPool;

public class TaskManager {
    private ThreadPool threadPool;
    private static TaskManager instance;

    /**
     * Callback run by a Task: doInBackground on a pool thread, then onSuccess or onError with the
     * same data object.
     */
    public abstract static class TaskCallback<T> {
        public abstract void doInBackground(T data) throws AbsException;

        public abstract void onSuccess(T data);

        public abstract void onError(T data, AbsException absException);
    }

    private TaskManager() {
        // One shared pool of 9 threads serves every task submitted through this class.
        this.threadPool = ThreadPool.create(9);
    }

    public ThreadPool getThreadPool() {
        return this.threadPool;
    }

    public ThreadPool getTaskExecutor() {
        return this.threadPool;
    }

    public ThreadPool getExecutor() {
        return this.threadPool;
    }

    /**
     * Lazy creation without locking; two threads calling this first at the same time may each
     * build a pool.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Adapts TaskCallback to Task, dropping the result code and the context the pool passes in.
     */
    public static <T> Task<T> createTask(final T data, final TaskCallback<T> callback) {
        return new Task<T>(data) {
            @Override
            public void doInBackground(T data, Context context) throws AbsException {
                callback.doInBackground(data);
            }

            @Override
            public void onSuccess(int code, T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, T data, AbsException exception) {
                callback.onError(data, exception);
            }
        };
    }

    /**
     * Runs on the application context; the returned Integer comes from the pool's submit.
     */
    public static <T> Integer execute(final T data, TaskCallback<T> callback) {
        Task<T> task = createTask(data, callback);
        return TaskManager.getInstance().getThreadPool().submit(task, AppContextHolder.getApplication());
    }

    public static <T> Integer executeWithContext(final T data, TaskCallback<T> callback, Context context) {
        Log.e("task manager thread", "" + Thread.currentThread().getName() + "." + Thread.currentThread().getId());
        Task<T> task = createTask(data, callback);
        return TaskManager.getInstance().getThreadPool().submit(task, context);
    }

    public static <T> Integer runTask(final T data, TaskCallback<T> callback) {
        return execute(data, callback);
    }
}
