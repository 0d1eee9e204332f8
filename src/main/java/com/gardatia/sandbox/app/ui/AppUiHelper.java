package com.gardatia.sandbox.app.ui;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppUiHelper {

    public static void post(Runnable arg0) {
    }

    public static void postDelayed(Runnable arg0, long arg1) {
    }

    public static void runOnUiThread(Runnable arg0) {
    }
}
