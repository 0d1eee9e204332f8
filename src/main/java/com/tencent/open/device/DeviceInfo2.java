/*
 * Builds text that describes the device and its network: a telephony device ID, then model, OS
 * release, API level, screen size and manufacturer as a query string, plus the active network's
 * type name. getDeviceInfo calls getDeviceId2, and both read static fields that persist across
 * calls.
 */
package com.tencent.open.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * openAPI的设备信息2
 */
public class DeviceInfo2 {

    static String deviceId;
    private static String deviceInfo = null;

    /**
     * 获取设备编号
     */

    public static String getDeviceId2(Context context) {
        String result = "";
            // A non-empty deviceId is returned without asking the system, and a null context gives
            // an empty string.
            if (deviceId != null && deviceId.length() > 0) {
                result = deviceId;
            } else if (context == null) {
                result = "";
            } else {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Any exception here, such as a SecurityException when the phone-state
                    // permission is missing, leaves the result as "". A null from getDeviceId is
                    // returned as it is.
                    String imei = telephonyManager.getDeviceId();
                    result = imei;
                } catch (Exception e) {
                    result = "";
                }
                
        }
        return result;
    }

    /**
     * 获取设备信息 ,信息还是获取一次就行了,所以用了静态,并且只获取一次
     */
    public static String getDeviceInfo(Context context) {
        try {
            // The string is built only once, so later calls ignore the context they are given. An
            // exception returns null and leaves deviceInfo null, so the next call tries again.
            if (deviceInfo == null) {
                WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                winManager.getDefaultDisplay().getMetrics(displayMetrics);
                // A screen of 1080 by 1920 pixels gives "display=1080*1920". The string always
                // ends with "&".
                deviceInfo = "imei=" + getDeviceId2(context) + "&model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE
                            + "&apilevel=" + Build.VERSION.SDK_INT + "&display=" + displayMetrics.widthPixels + "*" + displayMetrics.heightPixels
                                + "&manu=" + Build.MANUFACTURER + "&";
            }

            return deviceInfo;
        } catch (Exception e) {

            return null;
        }

    }
    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {

            return "MOBILE";
        }

        // With no active network this also returns "MOBILE". Otherwise it returns the type name,
        // for example "WIFI".
        NetworkInfo info = conn.getActiveNetworkInfo();
        if(info != null){
                return info.getTypeName();
        }

        return "MOBILE";
    }
}
