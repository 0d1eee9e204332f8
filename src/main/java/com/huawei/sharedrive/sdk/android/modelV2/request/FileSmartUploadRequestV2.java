package com.huawei.sharedrive.sdk.android.modelV2.request;

/**
 * Upload of a file on disk, named by getFilePath().
 */
public class FileSmartUploadRequestV2 extends BaseUploadRequest {
}
