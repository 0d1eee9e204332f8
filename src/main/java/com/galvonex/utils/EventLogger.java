package com.galvonex.utils;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;

/**
 * Analytics events, and the register/forgot-password scenario that later events are tagged with.
 */
public final class EventLogger {

    /**
     * Scenario counters. first: 1 startup-page register, 2 login-screen register, 3 verification
     * code login, 4 forgot password. second: 1 unregistered user, 2 registered without a team,
     * 3 registered with a team. The fields are static, so {@link #counter} and the class name
     * reach the same values.
     */
    public static class CounterHolder {
        public static int first;
        public static int second;
    }

    /**
     * Set once a login finishes from the experience button.
     */
    public static class FlagHolder {
        public static boolean enabled;
    }

    public static final CounterHolder counter = new CounterHolder();

    private EventLogger() {
    }

    public static void logEvent(String event) {
        SigninEventTracker.trackZhugeEvent(AppUtils.getAppContext(), event);
    }
}
