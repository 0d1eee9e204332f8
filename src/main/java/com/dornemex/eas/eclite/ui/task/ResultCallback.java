/*
 * A callback with a required onResult and optional no-op start and finish hooks.
 */
package com.dornemex.eas.eclite.ui.task;

public abstract class ResultCallback<T> {

    public void onStart(T t) {

    }

    public abstract void onResult(T t);

    public void onFinish(T t) {
    }
}
