package com.melvenix.android.util;

/** Registers subscribers (methods marked @Subscribe) on the app's event bus and posts events. */
public final class EventBusHelper {

    private EventBusHelper() {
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
