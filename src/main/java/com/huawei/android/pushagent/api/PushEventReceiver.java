package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Plain stand-in for the vendor push SDK's event receiver: the same callbacks as PushReceiver.
 */
public class PushEventReceiver extends PushReceiver {
}
