package com.huawei.sharedrive.sdk.android.uploadfile;

import org.apache.http.Header;

/**
 * Receives the outcome of an upload sent through AsyncHttpClient.
 */
public interface ResponseHandlerInterface {

    void onStart();

    void onProgress(int bytesWritten, int totalSize);

    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** Called when the upload was stopped while it ran (isNotStoped turned false). */
    void onTaskStoped();

    /** Whether the upload may go on; polled while the body is written. */
    boolean isNotStoped();
}
