package com.melvenix.android.util;

import android.os.SystemClock;

/**
 * Remembers when the process started, so later code can tell a cold start from a resumed one and
 * measure the time since launch. init() is called once from Application.onCreate.
 */
public final class AppStartupHelper {

    private static final AppStartupHelper INSTANCE = new AppStartupHelper();

    private volatile long startElapsed;
    private volatile long startWallTime;
    private volatile boolean firstActivityShown;

    private AppStartupHelper() {
    }

    public static AppStartupHelper getInstance() {
        return INSTANCE;
    }

    /** Records the start time; later calls keep the first one. */
    public synchronized void init() {
        if (startElapsed == 0) {
            startElapsed = SystemClock.elapsedRealtime();
            startWallTime = System.currentTimeMillis();
        }
    }

    public boolean isInitialized() {
        return startElapsed != 0;
    }

    /** Wall-clock time of init(), or 0 before it ran. */
    public long getStartTime() {
        return startWallTime;
    }

    /** Milliseconds since init(), or 0 before it ran. */
    public long getElapsedSinceStart() {
        return startElapsed == 0 ? 0 : SystemClock.elapsedRealtime() - startElapsed;
    }

    /** True exactly once: for the first activity shown in this process. */
    public synchronized boolean consumeFirstActivity() {
        if (firstActivityShown) {
            return false;
        }
        firstActivityShown = true;
        return true;
    }
}
