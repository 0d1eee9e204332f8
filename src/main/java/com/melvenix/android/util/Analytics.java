package com.melvenix.android.util;

/** Records a usage event under its id (through the app's event tracker). */
public final class Analytics {

    private Analytics() {
    }

    public static void traceEvent(String eventId) {
        SigninEventTracker.trackEvent(eventId);
    }

    public static void traceEvent(String eventId, String label) {
        SigninEventTracker.trackEventWithLabel(eventId, label);
    }
}
