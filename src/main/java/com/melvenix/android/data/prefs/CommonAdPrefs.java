package com.melvenix.android.data.prefs;

import com.melvenix.android.ui.baseview.impl.AdBannerAdapter;
import com.melvenix.android.util.SharedPreferencesHelper;

public class CommonAdPrefs {

    private static SharedPreferencesHelper prefs;

    /**
     * Lazily creates one helper for the fixed file "melvenix_common_ad". The file is shared across
     * organizations, unlike TeamPrefs.
     */
    private static SharedPreferencesHelper prefs() {
        if (prefs == null) {
            // 不关联组织id
            prefs = new SharedPreferencesHelper("melvenix_common_ad");
        }
        return prefs;
    }

    /**
     * Resets the banner adapter's in-memory state before wiping the stored flags. Any key that was
     * never written reads back as false.
     */
    public static void clearAll() {
        AdBannerAdapter.reset();
        prefs().getEditor().clear().commit();
    }

    public static void setBoolean(String name, boolean value) {
        prefs().putBoolean2(name, value);
    }

    public static boolean getBoolean(String name) {
        return prefs().getBoolean(name, false);
    }

}
