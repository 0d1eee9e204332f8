package com.garsadex.ssl.service.utils.network;

import com.garsadex.ssl.service.https.SFException;

/**
 * Plain stand-in for the SSL VPN client SDK's gateway connection: no VPN tunnel or VPN gateway is
 * here, so cookies are not kept and every request fails with an SFException.
 */
public class HttpConnect {

    public static void initializeCookies() {
    }

    /** Sends the request to the gateway (URL, parameters, method, cipher suite, GM mode). */
    public String requestStringWithURL(String url, Object params, String method, String cipher, long gmMode) throws SFException {
        throw new SFException("no VPN gateway to send " + method + " " + url);
    }

    public void setCookie(String host, String name, String value) {
    }
}
