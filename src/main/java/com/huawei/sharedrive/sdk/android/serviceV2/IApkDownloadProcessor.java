/*
 * Declares callbacks keyed by a download path: report a start index and file size, consume an
 * input stream, and receive a ClientException.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;

import java.io.InputStream;

public interface IApkDownloadProcessor {
    public long getStartIndex(String downloadPath);
    public long getFileSize(String downloadPath);
    public void onDownloading(InputStream is,String downloadPath);
    
    public void onFailure(ClientException e);
    
}
