package com.melvenix.android.config;

import android.content.Context;

/**
 * Switches the server environment; see {@link AppConfig#switchEnvironment(Context, String)}.
 */
public class EnvironmentConfig {

    public static void switchEnvironment(Context context, String extendName) {
        AppConfig.switchEnvironment(context, extendName);
    }

    private EnvironmentConfig() {
    }
}
