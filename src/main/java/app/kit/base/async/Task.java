package app.kit.base.async;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

/**
 * One job for the ThreadPool: doInBackground runs on a pool thread with the data and the context it
 * was submitted with; then onSuccess or onError runs on the main thread with the task id.
 */
public abstract class Task<T> {
    private final T data;

    public Task(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract void doInBackground(T data, Context context) throws AbsException;

    public abstract void onSuccess(int taskId, T data);

    public abstract void onError(int taskId, T data, AbsException exception);
}
