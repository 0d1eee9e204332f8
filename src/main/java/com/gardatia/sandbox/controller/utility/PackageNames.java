package com.gardatia.sandbox.controller.utility;

import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class PackageNames {

    public static int generateId() {
        return 0;
    }

    public static String getExemptPackage(Context arg0) {
        return null;
    }

    public static String getSecondaryExemptPackage(Context arg0) {
        return null;
    }
}
