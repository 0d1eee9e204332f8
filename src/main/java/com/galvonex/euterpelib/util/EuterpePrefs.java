/*
 * Keeps one lazily built PrefsHelper over a fixed preferences file for the media playback switch;
 * init must run first, since before it reads give false rather than the default true and writes
 * are dropped.
 */
package com.galvonex.euterpelib.util;

import android.content.Context;

public class EuterpePrefs {
    private static PrefsHelper prefs;

    private static PrefsHelper getPrefs() {
        if (prefs == null) {
            prefs = new PrefsHelper("euterpe_pref");
        }
        return prefs;
    }

    public static void init(Context context) {
        getPrefs().attach(context);
    }

    public static boolean isMediaPlayEnabled() {
        return getPrefs().getBoolean("is_use_meidaplay", true);
    }

    public static void setMediaPlayEnabled(boolean enabled) {
        getPrefs().putBoolean("is_use_meidaplay", enabled);
    }
}
