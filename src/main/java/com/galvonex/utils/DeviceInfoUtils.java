package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvonex.checkin.domain.DeviceInfo;
import com.melvenix.android.util.AppUtils;

/**
 * Identifiers of this device for request headers and sign-in.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * The Android id of this device.
     */
    public static String getDeviceKey() {
        return AppUtils.getAndroidId();
    }

    /**
     * The app's stable device id.
     */
    public static String getDeviceCode() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    /**
     * The IMEI, or null when the phone permission is missing or the device has none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device description sent with a sign-in.
     */
    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }
}
