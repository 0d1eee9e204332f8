package com.garsadex.ssl.rdp.utils.crypto;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class Base64 {

    public static String encodeToString(byte[] arg0, int arg1) {
        return null;
    }
}
