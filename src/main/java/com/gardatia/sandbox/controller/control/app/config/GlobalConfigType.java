package com.gardatia.sandbox.controller.control.app.config;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class GlobalConfigType {
    public static final int Clipboard = 1;
    public String _res;
}
