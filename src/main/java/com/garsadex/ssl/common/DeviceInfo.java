package com.garsadex.ssl.common;

import android.content.Context;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class DeviceInfo {

    public static String getWifiMac(Context arg0) {
        return null;
    }
}
