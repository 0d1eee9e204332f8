package com.gardatia.sandbox.controller.control.browserhistory.content;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ContentWriter {

    public static String resolveDbPath(String arg0) {
        return null;
    }
}
