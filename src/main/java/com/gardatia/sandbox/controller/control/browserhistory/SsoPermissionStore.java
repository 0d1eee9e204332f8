package com.gardatia.sandbox.controller.control.browserhistory;

public class SsoPermissionStore {
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
