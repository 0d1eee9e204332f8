package com.galvonex.meeting.v2common.request;

import android.util.Log;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

/**
 * Callback of a meeting request that answers with data; a failure is logged, and callers that must
 * undo something override onError.
 */
public class DataCallback<T> extends Response.ResponseCallback<T> {

    private static final String TAG = "MeetingRequest";

    @Override
    protected void onSuccess(T response) {
    }

    @Override
    protected void onError(NetworkException error) {
        Log.w(TAG, "request failed", error);
    }
}
