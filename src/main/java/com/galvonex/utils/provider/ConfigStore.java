/*
 * Maps a config key to its value for ConfigProvider: "openToken" is read from AppPrefs and
 * "deviceID" from DeviceIdManager, while an empty or unknown key gives null.
 */
package com.galvonex.utils.provider;

import android.text.TextUtils;

import com.galvonex.utils.DeviceIdManager;

import app.store.AppPrefs;

/**
 * 配置存储器
 * OpenToken
 * 获取设备id
 * <p/>
 *
 */
public class ConfigStore {
    public static long getLongConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return 0;
    }

    public static String getConfigString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String value = null;
        // Keys must match exactly, case included: "deviceId" with a lower-case d finds nothing.
        switch (key) {

            case "openToken":
                // 获取OpenToken
                value = getOpenToken();
                break;
            case "deviceID":
                // 获取设备id
                value = DeviceIdManager.getInstance().getDeviceId();
                break;
        }
        return value;
    }

    public static String getOpenToken() {
        return AppPrefs.getInstance().getOpenToken();
    }
}
