package com.huawei.android.pushagent;

public class PushManager {
}
