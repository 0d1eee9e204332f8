package com.garsadex.ssl.l3vpn.service;

import android.util.Pair;

import java.util.List;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class TunConfig {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
    public List<String> blackList;
    public String description;
    public List<String> dnsServer;
    public LaunchMode launchMode;
    public int mtu;
    public List<Pair<String, String>> routes;
    public String virIp;
    public List<String> whiteList;
}
