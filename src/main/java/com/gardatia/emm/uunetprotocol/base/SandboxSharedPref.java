package com.gardatia.emm.uunetprotocol.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sandbox's shared preferences: a default file and named ones.
 */
public final class SandboxSharedPref {

    private static final String DEFAULT_NAME = "uusandbox_prefs";

    private SandboxSharedPref() {
    }

    public static SharedPreferences getDefaultSharedPref(Context context) {
        return getSharedPref(context, DEFAULT_NAME);
    }

    public static SharedPreferences getSharedPref(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
