package com.gardatia.sandbox.controller.control.foreground;

public class ForegroundMonitor {
    private boolean foreground;

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
