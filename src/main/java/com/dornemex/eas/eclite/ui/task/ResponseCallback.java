package com.dornemex.eas.eclite.ui.task;

/**
 * The callback of a deprecated request under its other name; the same hooks as ResultCallback.
 */
public abstract class ResponseCallback<T> extends ResultCallback<T> {
}
