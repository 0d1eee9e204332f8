package com.melvenix.android.data.prefs.hybrid;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.AppPrefs;

/**
 * Debug override of the page a hybrid app loads: per app id, a url and whether the override is
 * on. Read only when AppPrefs.isHybridUrlEnabled().
 */
public final class HybridPrefs {

    private static final String KEY_URL = "hybrid_url_";
    private static final String KEY_ON = "hybrid_url_on_";

    private HybridPrefs() {
    }

    /** (enabled, url) for the app, or null when no url is set. */
    public static Pair<Boolean, String> getHybridUrl(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String url = AppPrefs.getPrefs().getString(KEY_URL + appId);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Pair<Boolean, String>(AppPrefs.getPrefs().getBoolean(KEY_ON + appId, false), url);
    }

    public static void setHybridUrl(String appId, String url, boolean enabled) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        AppPrefs.getPrefs().putString2(KEY_URL + appId, url == null ? "" : url);
        AppPrefs.getPrefs().putBoolean2(KEY_ON + appId, enabled);
    }

    public static void clearHybridUrl(String appId) {
        setHybridUrl(appId, "", false);
    }
}
