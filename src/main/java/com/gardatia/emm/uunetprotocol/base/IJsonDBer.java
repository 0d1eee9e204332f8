package com.gardatia.emm.uunetprotocol.base;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class IJsonDBer {

    public void onError(int arg0, Object arg1) {
    }
}
