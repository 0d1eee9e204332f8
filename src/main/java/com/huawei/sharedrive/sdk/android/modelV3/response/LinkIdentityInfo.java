package com.huawei.sharedrive.sdk.android.modelV3.response;

public class LinkIdentityInfo {
}
