/*
 * Gathers device facts for requests: a fixed loopback host, OS version, model, an su-binary root
 * probe, and a device id that getDeviceId builds once and keeps in ConfigStore.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import android.content.Context;
import android.text.TextUtils;

import com.gardatia.sandbox.sdk.daemon.deviceid.DeviceIdCache;

import java.util.UUID;

public class DeviceUtils2 {
    public static String getHost(Context context) {
        return "127.0.0.1";
    }

    public static String getLocalHost() {
        return "127.0.0.1";
    }

    /**
     * Maps a missing cached id to an empty string, so getDeviceId concatenates nothing rather than
     * the text null.
     */
    public static String getFirstIdPart() {
        String str = DeviceIdCache.getDeviceId();
        if (str == null)
            str = "";
        return str;
    }

    public static String getSecondIdPart() {
        String str = DeviceIdCache.getWifiMac();
        if (str == null)
            str = "";
        return str;
    }

    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};


    /**
     * A non-empty stored id wins; otherwise both id parts and the serial are joined, a random UUID
     * is used only when that join is empty, and the result is stored for later calls.
     */
    public static String getDeviceId() {
        String str = ConfigStore.getCtrlDeviceUniqueId();
        if (!TextUtils.isEmpty(str))
            return str;
        str = getFirstIdPart() + getSecondIdPart() + android.os.Build.SERIAL;
        if (TextUtils.isEmpty(str))
            str = UUID.randomUUID().toString();
        ConfigStore.setDeviceUniqueId(str);
        return str;
    }

    public static String getOsVersion() {
        return String.valueOf(android.os.Build.VERSION.RELEASE);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns true at the first of the five directories holding a file named su, and false only
     * when none does.
     */
    public static boolean isRooted() {
        for (int i = 0; i < SU_PATHS.length; i++) {
            if (new java.io.File(SU_PATHS[i], "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
