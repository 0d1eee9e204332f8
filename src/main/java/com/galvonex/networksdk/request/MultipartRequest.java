/*
 * A base for file uploads, which OkHttpNetworkClient always sends on its 90-second client.
 * Subclasses map each form key to the file paths uploaded under it. The media type defaults to
 * application/octet-stream and can be overridden, and an optional listener is kept for
 * ProgressRequestBody.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * 上传文件的请求类
 * 
 */
public abstract class MultipartRequest<T> extends Request<T> {

    private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    private ProgressRequestBody.ProgressListener2 mProgressListener;

    public MultipartRequest(int method, String url, Response.ResponseCallback<T> listener) {
        super(method, url, listener);
    }

    /**
     * 获得上传的Key和FilePaths, 以"List<String>"形式组装
     *
     * @return Key与FilePaths列表
     */
    public abstract Map<String, List<String>> getFilePaths();

    public String getMediaType() {
        return APPLICATION_OCTET_STREAM;
    }

    public ProgressRequestBody.ProgressListener2 getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener2 progressListener) {
        this.mProgressListener = progressListener;
    }
}
