package com.melvenix.android.util;

import android.os.Build;

/** Whether the device has Meizu's SmartBar (a bottom bar some layouts must leave room for). */
public final class SmartBarUtils {

    private SmartBarUtils() {
    }

    public static boolean hasSmartBar() {
        try {
            java.lang.reflect.Method method = Build.class.getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            // Older Meizu devices without the method.
        }
        String device = Build.DEVICE == null ? "" : Build.DEVICE;
        return "mx2".equals(device) || "mx".equals(device) || "m9".equals(device);
    }
}
