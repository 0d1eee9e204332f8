package com.gardatia.sandbox.controller.control.appconfig;

public class SandboxUsageState {
    private int protectorFlags;
    private boolean running;

    public int getProtectorFlags() {
        return protectorFlags;
    }

    public void setProtectorFlags(int protectorFlags) {
        this.protectorFlags = protectorFlags;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
