package com.garsadex.ssl.l3vpn.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The VPN's ip-to-DNS whitelist: each entry maps a DNS name to the list of its line ips. Empty until
 * a whitelist is set.
 */
public class NetworkWhiteListParser {
    private static final NetworkWhiteListParser instance = new NetworkWhiteListParser();
    private final List<Map<String, Object>> ip2Dns = new ArrayList<>();

    public static NetworkWhiteListParser getInstance() {
        return instance;
    }

    public List<Map<String, Object>> getIp2Dns() {
        return ip2Dns;
    }
}
