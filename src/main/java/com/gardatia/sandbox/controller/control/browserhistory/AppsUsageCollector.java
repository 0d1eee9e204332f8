package com.gardatia.sandbox.controller.control.browserhistory;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppsUsageCollector {

    public static void recordSandboxAppsUsage(String arg0, int arg1, boolean arg2) {
    }
}
