package com.huawei.android.pushagent;

import android.content.Context;

/**
 * Plain stand-in for the vendor push SDK: no push service is here, so no token is ever issued
 * and these calls do nothing.
 */
public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
