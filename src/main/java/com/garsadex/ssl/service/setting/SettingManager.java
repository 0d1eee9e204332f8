package com.garsadex.ssl.service.setting;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The VPN client's settings in memory: session settings by key ("twfid.twfid",
 * "settings.userName", ...) and global values ("global_url", "timeqry_update", ...). isAbleWork
 * tells whether the settings may be used (false after logout).
 */
public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    public static boolean isAbleWork = false;

    private final ConcurrentHashMap<String, Object> settings = new ConcurrentHashMap<String, Object>();

    private final ConcurrentHashMap<String, Object> globals = new ConcurrentHashMap<String, Object>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return settings.get(key);
    }

    public Object get(String key, Object defaultValue) {
        Object value = settings.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean set(String key, Object value) {
        if (key == null || value == null) {
            return false;
        }
        settings.put(key, value);
        return true;
    }

    public Object getGlobalValue(String key) {
        return globals.get(key);
    }

    public Object getGlobalValue(String key, Object defaultValue) {
        Object value = globals.get(key);
        return value == null ? defaultValue : value;
    }

    public void setGlobalValue(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            globals.remove(key);
        } else {
            globals.put(key, value);
        }
    }
}
