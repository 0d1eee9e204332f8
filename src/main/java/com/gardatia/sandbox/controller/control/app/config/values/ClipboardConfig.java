package com.gardatia.sandbox.controller.control.app.config.values;

public class ClipboardConfig {
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
