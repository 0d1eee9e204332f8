package com.melvenix.android.config;

/**
 * Switches of the current user's session read by the location screens.
 */
public class Me {

    /** Whether the location list may load further pages; see {@link AppConfig#isLoadMoreEnabled()}. */
    public static boolean isSecureModeEnabled() {
        return AppConfig.isLoadMoreEnabled();
    }

    private Me() {
    }
}
