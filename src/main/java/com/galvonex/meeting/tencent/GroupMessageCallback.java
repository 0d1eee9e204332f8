package com.galvonex.meeting.tencent;

import android.util.Log;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Callback of a room call (group message, video upload, share screen): logs the result and ends
 * with onFinish, whether the call succeeded or failed.
 */
public class GroupMessageCallback<T> implements ILiveCallBack<T> {

    private static final String TAG = "GroupMessageCallback";

    @Override
    public void onSuccess(T result) {
        onFinish();
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.w(TAG, "onError: " + module + "|" + errCode + "|" + errMsg);
        onFinish();
    }

    public void onFinish() {
    }
}
