package com.gardatia.sandbox.controller.utility;

import android.content.pm.ApplicationInfo;
import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class SandboxAppHelper {

    public static String getSdkVersion(ApplicationInfo arg0) {
        return null;
    }

    public static boolean isInstalled(Context arg0, String arg1) {
        return false;
    }

    public static boolean isSandboxApp(ApplicationInfo arg0) {
        return false;
    }

    public static boolean isSandboxAppMatching(ApplicationInfo arg0, String arg1, boolean arg2) {
        return false;
    }
}
