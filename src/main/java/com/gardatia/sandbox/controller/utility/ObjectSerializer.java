package com.gardatia.sandbox.controller.utility;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ObjectSerializer {

    public static Object serialize(Object arg0) {
        return null;
    }
}
