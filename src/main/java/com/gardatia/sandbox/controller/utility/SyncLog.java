package com.gardatia.sandbox.controller.utility;

import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class SyncLog {

    public SyncLog(Context arg0) {
    }

    public SyncLog() {
    }

    public static String getPackageLabel(Context arg0, String arg1) {
        return null;
    }
}
