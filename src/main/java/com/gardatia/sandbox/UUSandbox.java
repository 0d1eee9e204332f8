package com.gardatia.sandbox;

import android.app.Application;

/**
 * Plain stand-in for the sandbox engine's entry into the app process: attaching the engine to the
 * application is recorded, but no engine is loaded here.
 */
public final class UUSandbox {

    private static boolean attached;

    private static int mode;

    private UUSandbox() {
    }

    public static boolean isAttached() {
        return attached;
    }

    public static void setAttached(boolean value) {
        attached = value;
    }

    /** Records the attach of the engine to the application with its mode flags. */
    public static void attach(Application application, String subPkgInfo, String appId, int modeFlags) {
        mode = modeFlags;
        attached = true;
    }

    public static void onCreate(Application application) {
    }

    public static int getMode() {
        return mode;
    }
}
