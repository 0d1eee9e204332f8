package com.melvenix.android.util;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the thread-pool executor, so they run side by side rather than one at a
 * time on the serial default.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return execute(task, params);
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeTask(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return execute(task, params);
    }

    private AsyncTaskUtils() {
    }
}
