package com.gardatia;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ControlNotifier {

    public static void notifyChange(int arg0) {
    }
}
