package com.galvonex.utils;

/**
 * Another entry to {@link EventLogger#logEvent}.
 */
public final class TrackUtils {

    private TrackUtils() {
    }

    public static void onEvent(String event) {
        EventLogger.logEvent(event);
    }
}
