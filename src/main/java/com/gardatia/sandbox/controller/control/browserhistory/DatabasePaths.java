package com.gardatia.sandbox.controller.control.browserhistory;

import com.gardatia.emm.uunetprotocol.ProtocolType;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class DatabasePaths {

    public static String getDbPath(ProtocolType arg0) {
        return null;
    }
}
