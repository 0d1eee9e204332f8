package com.velnetec.platform.network.zhttp.base.callback;

import com.velnetec.platform.network.zhttp.base.HttpResponse;
import com.velnetec.platform.network.zhttp.base.error.ErrorModel;

/**
 * The steps of a request as the caller sees them, on the main thread: before it is sent, upload
 * progress, then success with the parsed result, failure, or cancel.
 */
public abstract class CommonCallback<T> {

    public void onBefore() {
    }

    /** Progress: the share sent (0 to 1) of total bytes. */
    public void inProgress(float progress, long total) {
    }

    /** Turns the response into the result; runs on the network thread. */
    public abstract T parseResponse(HttpResponse response) throws Exception;

    public abstract void onSuccess(T result, Object... param);

    public abstract void onFailure(ErrorModel errorModel);

    public void onCancel() {
    }
}
