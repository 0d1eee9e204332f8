/*
 * Reads device network state through Android system services. getSignalStrength scans the cell
 * list for a dBm reading and caches it, with the time of the scan, in two public static fields for
 * ten seconds. getNetworkType classifies the active connection by checking Wi-Fi first, then
 * mobile generations four, three and two, and each check queries the connectivity service again
 * through activeNetwork.
 */
package com.galvonex.logsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkUtils2 {

    public static long lastSignalTime;
    public static int lastSignalStrength;

    /**
     * 获取信号强度(dBm)，10 秒内返回上次的结果
     */
    public static int getSignalStrength(Context context) {
        // lastSignalTime starts at 0, so the first call always scans; a call 10000 ms or less
        // after a scan returns the cached value, e.g. calls at t and t+9s give the same number.
        if (System.currentTimeMillis() - lastSignalTime <= 10000) {
            return lastSignalStrength;
        }
        int signalStrength = 0;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 17 the cell list is not read, and 0 is cached and returned.
            if (Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> apinfo = mTelephonyManager.getAllCellInfo();
                if (apinfo != null) {
                    // Each recognized cell overwrites the result, so the last GSM, CDMA, WCDMA or
                    // LTE cell in the list wins; other cell types leave it unchanged, and no match
                    // gives 0.
                    for (CellInfo mc : apinfo) {
                        if (mc instanceof CellInfoGsm) {
                            signalStrength =
                                    ((CellInfoGsm) mc).getCellSignalStrength().getDbm();
                        } else if (mc instanceof CellInfoCdma) {
                            signalStrength = ((CellInfoCdma) mc).getCellSignalStrength()
                                    .getDbm();
                        } else if (mc instanceof CellInfoWcdma) {
                            // WCDMA readings are taken only from API 18 up.
                            if (Build.VERSION.SDK_INT >= 18) {
                                signalStrength = ((CellInfoWcdma) mc)
                                        .getCellSignalStrength().getDbm();
                            }
                        } else if (mc instanceof CellInfoLte) {
                            signalStrength = ((CellInfoLte) mc)
                                    .getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
            // The cache is updated only when the scan finishes without throwing; an exception,
            // such as a missing permission, skips this, so the next call scans again while this
            // one returns whatever value had been reached.
            lastSignalStrength = signalStrength;
            lastSignalTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return signalStrength;
    }

    /**
     * 获取当前网络连接类型
     */
    public static String getNetworkType(Context context) {
        if (isWifi(context)) {
            return "wifi";
        } else if (is4G(context)) {
            return  "4g";
        } else if (is3G(context)) {
            return  "3g";
        } else if (is2G(context)) {
            return  "2g";
        } else {
            return  "none";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    private static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The mobile network's generation (2, 3 or 4), or 0 when not on a mobile network. */
    private static int mobileGeneration(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) return 0;
        // Any mobile subtype not listed, including unknown ones, falls to 3, so getNetworkType
        // reports 3g for it; EDGE gives 2g and LTE gives 4g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    private static boolean is4G(Context context) {
        return mobileGeneration(context) == 4;
    }

    private static boolean is3G(Context context) {
        return mobileGeneration(context) == 3;
    }

    private static boolean is2G(Context context) {
        return mobileGeneration(context) == 2;
    }
}
