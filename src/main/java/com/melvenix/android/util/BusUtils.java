package com.melvenix.android.util;

/** Same as {@link EventBusHelper}. */
public final class BusUtils {

    private BusUtils() {
    }

    public static void register(Object subscriber) {
        BusProvider.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BusProvider.unregister(subscriber);
    }

    public static void post(Object event) {
        BusProvider.post(event);
    }
}
