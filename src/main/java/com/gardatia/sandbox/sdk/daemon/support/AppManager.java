package com.gardatia.sandbox.sdk.daemon.support;

import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.SandboxManager;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppManager {

    public AppManager(SandboxManager arg0, ActionRegistry arg1) {
    }

    public AppManager() {
    }

    public static void clearAppsData() {
    }

    public static void clearAppsPermission() {
    }

    public static boolean isAppInstalled(String arg0) {
        return false;
    }
}
