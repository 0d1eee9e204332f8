package com.gardatia.sandbox.sdk.daemon.server;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ResultCodes {

    public static boolean isFlagCode(int arg0) {
        return false;
    }

    public static boolean isReloginCode(int arg0) {
        return false;
    }

    public static boolean isSyncCode(int arg0) {
        return false;
    }

    public static int toFlags(int arg0) {
        return 0;
    }
}
