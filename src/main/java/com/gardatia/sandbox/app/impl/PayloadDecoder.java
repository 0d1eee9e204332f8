package com.gardatia.sandbox.app.impl;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class PayloadDecoder {

    public static Object decode(int arg0, byte[] arg1) {
        return null;
    }
}
