package com.gardatia.sandbox.controller.control.browserhistory;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class CustomConfig {

    public static void loadAccountTargetsFromPref() {
    }

    public static void loadOnOffSwitches() {
    }

    public static void reloadFriendLimitFromPref() {
    }

    public static void syncCustomConfig(boolean arg0, boolean arg1) {
    }
}
