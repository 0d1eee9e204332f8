package com.gardatia.sandbox.controller.control.policy;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppStateMonitor {

    public static void refresh() {
    }

    public static void reset() {
    }

    public static void updateAppState(String arg0, int arg1) {
    }
}
