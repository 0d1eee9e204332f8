package com.galvonex.meeting.live.busi.ing.callback;

import android.util.Log;

import com.galvonex.meeting.tencent.GroupMessageCallback;

/**
 * Result of starting to send the local camera on the mic; a failure is logged, the role already
 * shown stays.
 */
public class UpVideoCallback extends GroupMessageCallback<Object> {
    private static final String TAG = "UpVideoCallback";

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.w(TAG, "start up video failed: " + errCode);
        super.onError(module, errCode, errMsg);
    }
}
