package com.gardatia.sandbox.sdk.daemon.support;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AuthSigner {

    public static String sign(String arg0, String arg1) {
        return null;
    }
}
