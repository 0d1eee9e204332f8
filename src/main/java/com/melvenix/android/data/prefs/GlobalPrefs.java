package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Preferences that belong to the device rather than to a user or company: the last login name,
 * the update prompts the user dismissed, and the app lock state.
 */
public final class GlobalPrefs {

    private static final String FILE = "melvenix_global";
    private static final GlobalPrefs INSTANCE = new GlobalPrefs();

    private GlobalPrefs() {
    }

    public static GlobalPrefs getInstance() {
        return INSTANCE;
    }

    /** Whether the app lock is showing (so no other dialog should pop up). */
    public static boolean isLocked() {
        return AppPrefs.isLocked();
    }

    private SharedPreferences prefs() {
        Context context = MelvenixApplication.getContext();
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString4(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        putString4(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** The build number of the update the user dismissed for this channel. */
    public String getVersionCode(String channel) {
        return prefs().getString("ignored_version_" + channel, "");
    }

    public void setVersionCode(String channel, String versionCode) {
        prefs().edit().putString("ignored_version_" + channel, versionCode).apply();
    }
}
