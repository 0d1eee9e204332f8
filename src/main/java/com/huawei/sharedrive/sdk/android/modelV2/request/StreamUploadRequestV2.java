package com.huawei.sharedrive.sdk.android.modelV2.request;

/**
 * Upload of a stream, given by getResouce().
 */
public class StreamUploadRequestV2 extends BaseUploadRequest {
}
