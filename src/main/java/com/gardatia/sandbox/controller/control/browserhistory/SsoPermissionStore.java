package com.gardatia.sandbox.controller.control.browserhistory;

public class SsoPermissionStore {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        SsoPermissionStore.active = active;
    }
}
