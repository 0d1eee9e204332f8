package com.gardatia.sandbox.controller.utility;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class RooNameUtil {

    public static String parsePackageName(String arg0) {
        return null;
    }

    public static int parseType(String arg0) {
        return 0;
    }
}
