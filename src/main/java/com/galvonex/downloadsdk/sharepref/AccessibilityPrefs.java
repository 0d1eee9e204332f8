/*
 * Keeps accessibility file location and version strings in shared preferences through a lazily
 * created SharePrefHelper. Until init() has run, every read returns "" and every write is dropped
 * silently, so callers must run init() first.
 */
package com.galvonex.downloadsdk.sharepref;

/**
 * <b>Description</b>: 无障碍缓存操作类<br>
 */
public class AccessibilityPrefs {

    private static SharePrefHelper helper;

    /**
     * Repeated calls are harmless: only the first call creates the helper.
     */
    public static void init() {
        if (helper == null) {
            helper = new SharePrefHelper();
        }
    }

    /**
     * 获取无障碍文件位置
     */
    public static String getAccessibilityLocation() {
        return getStoredValue("accessibility_location");
    }

    /**
     * 设置无障碍文件位置
     */
    public static void setAccessibilityLocation(String location) {
        putString("accessibility_location", location);
    }

    /**
     * 获取无障碍版本号
     */
    public static String getAccessibilityVersion() {
        return getStoredValue("accessibility_version");
    }

    /**
     * 设置无障碍版本号
     */
    public static void setAccessibilityVersion(String version) {
        putString("accessibility_version", version);
    }

    /**
     * Returns "" both when the helper is missing and when the key was never stored, so callers
     * cannot tell the two cases apart.
     */
    public static String getStoredValue(String key) {
        if (helper == null) {
            return "";
        }
        return helper.getString(key, "");
    }

    public static void putString(String key, String value) {
        if (helper == null) {
            return;
        }
        // commit() writes synchronously on the calling thread before returning.
        helper.getEditor().putString(key, value).commit();
    }

}
