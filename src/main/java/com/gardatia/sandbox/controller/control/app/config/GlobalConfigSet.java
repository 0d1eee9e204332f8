package com.gardatia.sandbox.controller.control.app.config;

import java.util.Map;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class GlobalConfigSet {
    private Map<GlobalConfigType, GlobalConfigValue> values;

    public Map<GlobalConfigType, GlobalConfigValue> getValues() {
        return values;
    }

    public void setValues(Map<GlobalConfigType, GlobalConfigValue> values) {
        this.values = values;
    }

    public GlobalConfigValue getValue(GlobalConfigType arg0) {
        return null;
    }

    public static GlobalConfigSet parse(String arg0) {
        return null;
    }

    public void reload(String arg0) {
    }
}
