package com.galvonex.logsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkUtils2 {

    /**
     * Shared cache with no synchronization, so concurrent callers may each query the radio.
     */
    public static long lastSignalTime;
    public static int lastSignalStrength;

    /**
     * 获取信号强度(dBm)，10 秒内返回上次的结果
     */
    public static int getSignalStrength(Context context) {
        // Results from within the last 10 seconds are reused, e.g. calls at t=0 and t=9,999 ms
        // both return the first reading.
        if (System.currentTimeMillis() - lastSignalTime <= 10000) {
            return lastSignalStrength;
        }
        // Stays 0 when no cell info is available, on API levels below 17, or when the query fails.
        int signalStrength = 0;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> apinfo = mTelephonyManager.getAllCellInfo();
                if (apinfo != null) {
                    // With several cells, the last matching entry in the list wins, not the
                    // strongest one.
                    for (CellInfo mc : apinfo) {
                        if (mc instanceof CellInfoGsm) {
                            signalStrength =
                                    ((CellInfoGsm) mc).getCellSignalStrength().getDbm();
                        } else if (mc instanceof CellInfoCdma) {
                            signalStrength = ((CellInfoCdma) mc).getCellSignalStrength()
                                    .getDbm();
                        } else if (mc instanceof CellInfoWcdma) {
                            // WCDMA readings are only taken on API 18 and above; earlier levels
                            // leave the previous value in place.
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
            // The cache is updated only on success; an exception leaves the old timestamp, so the
            // next call queries again.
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
        // Checked in order, so wifi takes precedence over any cellular type; "none" is returned
        // when no check matches.
        if (RequestParams2.isWifi(context)) {
            return "wifi";
        } else if (RequestParams2.is4G(context)) {
            return  "4g";
        } else if (RequestParams2.is3G(context)) {
            return  "3g";
        } else if (RequestParams2.is2G(context)) {
            return  "2g";
        } else {
            return  "none";
        }
    }
}
