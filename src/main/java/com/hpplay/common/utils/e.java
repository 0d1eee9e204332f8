package com.hpplay.common.utils;

/**
 * Plain stand-in for the screen-cast SDK: no cast receiver is here, so these calls do nothing and answer false, 0 or null.
 */
public class e {

    public static void A(String arg0, String arg1) {
    }

    public static void d(String arg0, String arg1) {
    }
}
