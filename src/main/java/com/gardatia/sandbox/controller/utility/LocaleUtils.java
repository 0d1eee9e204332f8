package com.gardatia.sandbox.controller.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The locale the sandbox's screens show in: the one set with setLocale(Locale), else the
 * system's.
 */
public final class LocaleUtils {

    private static Locale locale;

    private LocaleUtils() {
    }

    public static void setLocale(Locale value) {
        locale = value;
    }

    /** The context, showing in the chosen locale. */
    public static Context setLocale(Context context) {
        if (locale == null || context == null) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
