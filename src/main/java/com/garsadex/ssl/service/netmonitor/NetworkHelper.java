package com.garsadex.ssl.service.netmonitor;

import android.content.Context;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class NetworkHelper {

    public static boolean isNetworkConnected(Context arg0) {
        return false;
    }
}
