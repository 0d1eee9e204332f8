/*
 * Holds authorization state, retry counters and two user-facing messages. startCheck and stopCheck
 * have empty bodies, so no code in this class reads or changes that state.
 */
package com.gardatia.sandbox.controller.model;

public class AuthManager {
    private final static String TAG = "c";

    private static long AUTH_INTERVAL_MS = 6 * 3600 * 1000;

    private static boolean authorized = false;
    private static long lastAuthTime = 0;
    private static long lastCheckTime = 0;
    private static int errorCount = 0;
    private static int retryCount = 0;

    public static void startCheck() {
    }

    public static void stopCheck() {
    }

    private static String MSG_AUTH_FAIL = "Authentication Fail, Please open network!";
    private static String MSG_NETWORK_OFF = "Please open network for authentication!";

}
