package com.velnetec.platform.network.zhttp.base.interfaces;

import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;

/**
 * Runs a built request: in the background (enqueue) or on this thread (execute, giving the
 * result).
 */
public interface Caller {

    <T> void enqueue(CommonCallback<T> callback);

    <T> T execute(CommonCallback<T> callback);
}
