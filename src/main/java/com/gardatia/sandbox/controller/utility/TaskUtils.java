package com.gardatia.sandbox.controller.utility;

public class TaskUtils {
    private static String deviceInfo;

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String deviceInfo) {
        TaskUtils.deviceInfo = deviceInfo;
    }
}
