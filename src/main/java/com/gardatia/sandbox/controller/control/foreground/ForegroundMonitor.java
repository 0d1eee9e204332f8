package com.gardatia.sandbox.controller.control.foreground;

public class ForegroundMonitor {
    private static boolean foreground;

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground) {
        ForegroundMonitor.foreground = foreground;
    }
}
