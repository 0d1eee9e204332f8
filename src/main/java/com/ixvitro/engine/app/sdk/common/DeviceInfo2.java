/*
 * Reads two device identifiers: the Wi-Fi MAC address and the Settings.Secure ANDROID_ID.
 */
package com.ixvitro.engine.app.sdk.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.net.NetworkInterface;

public class DeviceInfo2 {

    public static String getMacAddress2(Context context) {
        String macAddress = null;

        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Throwable ignore) {
        }

        // When the Wi-Fi API gives nothing or the fixed 02:00:00:00:00:00 value, the wlan0
        // interface address is used instead. That address is returned Base64-encoded, with
        // Base64.DEFAULT's trailing newline, rather than in colon form. If this also fails, the
        // earlier value, possibly null, is kept.
        if (TextUtils.isEmpty(macAddress) || macAddress.contains("02:00:00:00:00:00")) {
            try {
                NetworkInterface ne = NetworkInterface.getByName("wlan0");
                byte[] data = ne.getHardwareAddress();
                if (data != null) {
                    macAddress = Base64.encodeToString(data, Base64.DEFAULT);
                }
            } catch (Throwable ignore) {
            }
        }

        return macAddress;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
