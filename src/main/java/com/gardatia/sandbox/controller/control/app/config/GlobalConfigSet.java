package com.gardatia.sandbox.controller.control.app.config;

import java.util.Map;

public class GlobalConfigSet {
    private Map<GlobalConfigType, GlobalConfigValue> values;

    public Map<GlobalConfigType, GlobalConfigValue> getValues() {
        return values;
    }

    public void setValues(Map<GlobalConfigType, GlobalConfigValue> values) {
        this.values = values;
    }
}
