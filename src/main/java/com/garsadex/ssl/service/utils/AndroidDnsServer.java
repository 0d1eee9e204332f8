package com.garsadex.ssl.service.utils;

import android.content.Context;
import java.net.InetAddress;
import java.util.List;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class AndroidDnsServer {

    public List<InetAddress> getDnsServer(Context arg0) {
        return null;
    }
}
