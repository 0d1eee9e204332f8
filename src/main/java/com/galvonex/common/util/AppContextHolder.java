package com.galvonex.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running Application, set once at start-up, for code that has no Context at hand.
 */
public final class AppContextHolder {
    private static Application application;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    static Context context() {
        return application;
    }
}
