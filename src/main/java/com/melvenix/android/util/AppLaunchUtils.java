package com.melvenix.android.util;

/**
 * Callbacks of launching an app from the portal.
 */
public class AppLaunchUtils {

    /** Told whether the launch went through. */
    public interface FinishedCallback {
        void onFinished(boolean success);
    }

    private AppLaunchUtils() {
    }
}
