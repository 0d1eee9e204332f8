package com.garsadex.ssl.service.setting;

import java.util.Map;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }
    public static boolean isAbleWork = false;

    public boolean containL3vpnRc() {
        return false;
    }

    public Map<String, String> getDnsInfo() {
        return null;
    }

    public boolean parseRcXml(String arg0) {
        return false;
    }
}
