package com.melvenix.android.localTask;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

/**
 * A local task run by the engine's pool: doTask on a worker thread, then onSuccess or onFail on
 * the main thread, each with the task's data.
 */
public abstract class GJBaseTaskPacket<T> {

    private final T data;

    public GJBaseTaskPacket(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract void doTask(T data, Context context) throws AbsException;

    public abstract void onSuccess(int id, T data);

    public abstract void onFail(int id, T data, AbsException exception);
}
