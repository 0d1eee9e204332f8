package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Set;

/**
 * One named preference file. The file is opened on first use, so a helper may be created before
 * the application has its context. The put...2 methods write at once and tell whether it worked.
 */
public class SharedPreferencesHelper {

    private static final String DEFAULT_NAME = "melvenix_default";

    private final String name;
    private SharedPreferences preferences;

    public SharedPreferencesHelper() {
        this(DEFAULT_NAME);
    }

    public SharedPreferencesHelper(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        if (preferences == null) {
            Context context = MelvenixApplication.getAppContext();
            if (context == null) {
                context = AppUtils.getAppContext();
            }
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return sp().edit();
    }

    public boolean contains(String key) {
        return sp().contains(key);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean putString2(String key, String value) {
        return getEditor().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean putBoolean2(String key, boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public boolean putInt2(String key, int value) {
        return getEditor().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public boolean putLong2(String key, long value) {
        return getEditor().putLong(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public boolean putFloat(String key, float value) {
        return getEditor().putFloat(key, value).commit();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sp().getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        getEditor().putStringSet(key, values).apply();
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public boolean remove(String key) {
        return getEditor().remove(key).commit();
    }
}
