package com.gardatia.sandbox.controller.control.app.config;

public class GlobalConfigValue {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
