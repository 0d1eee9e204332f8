package com.garsadex.ssl.service.utils.network;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class HttpConnect {

    public static void initializeCookies() {
    }

    public String requestStringWithURL(String arg0, Object arg1, String arg2, String arg3, long arg4) {
        return null;
    }

    public void setCookie(String arg0, String arg1, String arg2) {
    }
}
