package com.galvonex.cast;

/**
 * Whether the screen is being cast to a device now.
 */
public final class CastStatusHelper {
    private static volatile boolean connected;

    private CastStatusHelper() {
    }

    public static void onConnected() {
        connected = true;
    }

    public static void onDisconnected() {
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }
}
