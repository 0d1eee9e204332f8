package com.melvenix.android.config;

/**
 * The state of the current user's session.
 */
public class Me {

    /** Whether the session is online (see {@link LoginSession#isSecureModeEnabled()}). */
    public static boolean isSecureModeEnabled() {
        return LoginSession.isSecureModeEnabled();
    }

    private Me() {
    }
}
