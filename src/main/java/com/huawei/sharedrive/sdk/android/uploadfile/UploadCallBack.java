package com.huawei.sharedrive.sdk.android.uploadfile;

/**
 * Progress and outcome of an upload run by FileSmartUpload or FileSmartUploadV2.
 */
public interface UploadCallBack {

    void onStart();

    void onProgres(long byteswritten, long totalsize);

    void onSuccess(String fileID);

    void onFailure(Throwable exception);
}
