package com.huawei.android.pushagent.api;

public class PushEventReceiver {
}
