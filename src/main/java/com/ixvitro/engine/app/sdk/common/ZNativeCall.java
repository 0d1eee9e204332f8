/*
 * Bridges to the native library loaded at class init. runTransform returns the bytes from native
 * action 1 for a path and a string, and verifyDevice passes nine device identifiers to native
 * action 2, treating 0 as success. Failures, including a library that did not load, are logged and
 * turn into null or false.
 */
package com.ixvitro.engine.app.sdk.common;

import android.content.Context;
import android.os.Build;

public class ZNativeCall {

    static {
        try {
            // A load failure is only logged; every later native call then throws and is caught by
            // its caller.
            System.loadLibrary("uuzzyappsdk");
        } catch (Throwable e) {
            Logger.logThrowable("ZNativeCall", e);
        }
    }

    // implemented in libuuzzyappsdk; the first argument selects the action
    private static native int a(int action, Object arg);
    private static native Object b(int action, Object arg1, Object arg2);

    public static byte[] runTransform(String filePath, String text) {
        try {
            // A result that is not a byte[] throws ClassCastException, which is caught below.
            return (byte[])b(1, filePath, text);
        } catch (Throwable e) {
            Logger.logThrowable("ZNativeCall", e);
        }
        return null;
    }

    public static boolean verifyDevice() {
        boolean checked = false;
        try {
            Context context = AppEnv2.getContext();

            String androidId = DeviceInfo2.getAndroidId(context);
            String serialNumber = Build.SERIAL;
            String product = Build.PRODUCT;
            String device = Build.DEVICE;
            String board = Build.BOARD;
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String macAddress = DeviceInfo2.getMacAddress2(context);

            String[] info = new String[]{androidId, serialNumber, product, device, board, manufacturer, brand, model, macAddress};

            checked = 0 == a(2, info);

        } catch (Throwable e) {
            Logger.logThrowable("ZNativeCall", e);
        }

        return checked;
    }
}
