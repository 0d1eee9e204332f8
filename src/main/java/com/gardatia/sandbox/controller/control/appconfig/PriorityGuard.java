package com.gardatia.sandbox.controller.control.appconfig;

public class PriorityGuard {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
