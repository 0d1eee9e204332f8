package com.huawei.sharedrive.sdk.android.uploadfile;

import org.apache.http.Header;

/**
 * Upload handler with empty start, progress and stop steps; subclasses give the outcome.
 */
public abstract class AsyncHttpResponseHandler implements ResponseHandlerInterface {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
    }

    @Override
    public void onTaskStoped() {
    }

    @Override
    public boolean isNotStoped() {
        return true;
    }

    @Override
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    @Override
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
