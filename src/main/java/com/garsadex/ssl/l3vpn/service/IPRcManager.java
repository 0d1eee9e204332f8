package com.garsadex.ssl.l3vpn.service;

import android.util.Pair;
import java.util.List;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class IPRcManager {
    private static IPRcManager instance;

    public static IPRcManager getInstance() {
        return instance;
    }

    public static void setInstance(IPRcManager instance) {
        IPRcManager.instance = instance;
    }

    public List<ResType> getL3vpnResources() {
        return null;
    }

    public List<Pair<String, String>> getLineRoutes(List<String> arg0) {
        return null;
    }

    public List<Pair<String, String>> getVpnRoutes(List<String> arg0) {
        return null;
    }

    public static long ipToLong(String arg0) {
        return 0;
    }

    public static String makeIpStr(long arg0) {
        return null;
    }
}
