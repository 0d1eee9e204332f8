package com.huawei.sharedrive.sdk.android.modelV2.request;

public class MailMsg {
}
