/*
 * Loads a file list through a ResponseCacheHandler and passes the outcome to one LoadCallback.
 * loadData sends the request with a fresh FileListResponse. The handler answers through
 * responseListener, which forwards to the callback only while one is set. That is how cancel and
 * setLoadCallback(null) silence a load that is still running.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.model.ResponseCacheHandler;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

public class DataLoadPresenter {
    private ResponseCacheHandler cacheHandler;

    private LoadCallback callback;

    public DataLoadPresenter() {
        cacheHandler = new ResponseCacheHandler();

        // responseListener is a field initializer, so Java has already assigned it when the
        // constructor body runs, and a non-null listener is registered here.
        cacheHandler.setListener(responseListener);
    }

    public void loadData(BaseRequest request) {
        FileListResponse response = new FileListResponse();
        // Request type 101 goes to the handler and comes back in the listener, which ignores it,
        // since this class sends only one kind of request.
        cacheHandler.loadWithCache(request, response, 101);
    }

    public void clearCache() {
        cacheHandler.clearCache();
    }

    /** Drops the callback, so a load still in flight delivers nothing. */
    public void cancel() {
        callback = null;
    }

    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
    }

    ResponseCacheHandler.ResponseListener responseListener = new ResponseCacheHandler.ResponseListener() {
        @Override
        public void onSuccess(BaseResponse2 response, Integer requestType) {
            if (callback != null) {
                handleResponse(response);
            }
        }

        @Override
        public void onFailure(Integer requestType) {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    };

    private void handleResponse(BaseResponse2 response) {
        // A response that is not ok is reported as onLoadFailed, the same as a failed network
        // call.
        if (response.isOk()) {
            // The cast expects the FileListResponse type that loadData builds.
            FileListResponse fileListResponse = (FileListResponse) response;

            callback.onLoadSuccess(fileListResponse.files);
        } else {
            callback.onLoadFailed();
        }
    }

    /**
     * LoadCallback is generic, but the field is raw, so onLoadSuccess gets the files field of the
     * response whatever its type.
     */
    public interface LoadCallback<FileList> {
        void onLoadSuccess(FileList fileList);

        void onLoadFailed();
    }

}
