package com.gardatia.sandbox.sdk.daemon.deviceid;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfoUtil {

    public static String getWifiMacAddress(Context context) {
        try {
            String macAdd = "";
            if (isMarshmallowOrLater()) {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface wlan = en.nextElement();
                    if (!wlan.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = wlan.getHardwareAddress();
                    if (macBytes == null) break;
                    StringBuilder str = new StringBuilder();
                    for (byte aMacBytes : macBytes) {
                        str.append(String.format("%02X:", aMacBytes));
                    }
                    if (str.length() > 0) {
                        str.deleteCharAt(str.length() - 1);
                    }
                    macAdd = str.toString();
                    break;
                }
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        macAdd = wifiInfo.getMacAddress();
                    }
                }
            }

            return macAdd;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return "";
    }

    private static int getSimCount(TelephonyManager tm) {
        Object result = ReflectInvoker.invokeMethod(tm, "getSimCount", 0, null, (Object[]) null);
        return (Integer)result;
    }

    private static String getImeiBySlot(TelephonyManager tm, int simSlot) {
        return (String)ReflectInvoker.invokeMethod(tm, "getImei", null, new Class[] {int.class}, simSlot);
    }

    /**
     * 获取双卡手机上的另一个IMEI码
     */
    private static String getOtherImei(TelephonyManager tm, String ownImei) {
        String imei = null;

        int maxCount = getSimCount(tm);
        if (maxCount <= 1) {
            return imei;
        }

        int lastIndex = maxCount - 1;
        for (int i = lastIndex; i >= 0; --i) {
            imei = getImeiBySlot(tm, i);
            if (!ownImei.equals(imei)) {
                return imei;
            }
        }

        return null;
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (android.os.Build.VERSION.SDK_INT > 19) {
                try {
                    Method method = TelephonyManager.class.getMethod("getImei");
                    method.setAccessible(true);
                    String imei = (String)method.invoke(mTelephonyMgr);
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return mTelephonyMgr.getDeviceId();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取双卡手机上的第二个IMEI码
     */
    public static String getSecondaryImei(Context context) {
        try {
            String firstImei = getImei(context);
            if (TextUtils.isEmpty(firstImei)) {
                return null;
            }
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return getOtherImei(mTelephonyMgr, firstImei);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备是手机还是平板
     */
    public static String getDeviceType(Context context) {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            return (mTelephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                    && isTablet(context)) ? "Android Pad" : "Android Phone";

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static boolean isTablet(Context context) {
        try {
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }
}
