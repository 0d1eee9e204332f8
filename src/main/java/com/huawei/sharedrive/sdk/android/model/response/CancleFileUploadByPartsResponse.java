package com.huawei.sharedrive.sdk.android.model.response;

public class CancleFileUploadByPartsResponse {
}
