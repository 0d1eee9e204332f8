package com.garsadex.ssl.common;

/**
 * The types the VPN client's background tasks report with: which task, its state, its result, and
 * the callback that hears each step.
 */
public final class AsyncTask {

    private AsyncTask() {
    }

    /** The background tasks. */
    public enum AsyncTaskType {
        TYPE_LOGIN,
        TYPE_LOGOUT
    }

    /** Where a task is. */
    public enum AsyncTaskState {
        TASK_NONE,
        TASK_PRE_EXECUTED,
        TASK_STARTED,
        TASK_FINISHED,
        TASK_CANCELLED
    }

    /** A finished task's result. */
    public static class AsyncResult {

        public final Object result;

        public final Throwable exception;

        public AsyncResult(Object result, Throwable exception) {
            this.result = result;
            this.exception = exception;
        }
    }

    /** Hears a task's steps; each step does nothing unless overridden. */
    public abstract static class AsyncTaskCallback {

        public void onTaskStart(AsyncTaskType taskType) {
        }

        public void onTaskRunning(AsyncTaskType taskType) {
        }

        public void onTaskFinish(AsyncTaskType taskType, AsyncResult ar) {
        }

        public void onTaskCancel(AsyncTaskType taskType) {
        }
    }
}
