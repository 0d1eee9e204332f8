package com.huawei.sharedrive.sdk.android.modelV2.response;

public class FileVersionResponseV2 {
}
