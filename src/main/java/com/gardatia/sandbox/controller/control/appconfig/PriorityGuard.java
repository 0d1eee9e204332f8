package com.gardatia.sandbox.controller.control.appconfig;

public class PriorityGuard {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        PriorityGuard.active = active;
    }
}
