package com.gardatia.sandbox.controller.control.app.config.values;

import com.gardatia.sandbox.controller.control.app.config.GlobalConfigValue;

public class ClipboardConfig extends GlobalConfigValue {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
