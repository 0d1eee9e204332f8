package com.garsadex.ssl.service.auth;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class AuthNativesManager {

    private static final AuthNativesManager INSTANCE = new AuthNativesManager();

    public static AuthNativesManager getInstance() {
        return INSTANCE;
    }

    public Object reInitCertPublicKeyFile() {
        return null;
    }
}
