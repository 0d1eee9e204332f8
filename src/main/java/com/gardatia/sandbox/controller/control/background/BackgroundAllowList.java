package com.gardatia.sandbox.controller.control.background;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class BackgroundAllowList {

    public static boolean isAllowed(String arg0) {
        return false;
    }
}
