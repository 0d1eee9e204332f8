package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.task.ResultCallback;

/**
 * Runs a deprecated request off the main thread and hands the response to the callback on it.
 */
public class AsyncRemoter {

    public static void send(Activity activity, BaseRequest request, BaseResponse2 response,
                            ResultCallback<BaseResponse2> callback) {
        RequestExecutor.executeAsync(activity, request, response, callback);
    }
}
