package cn.norvavio.moffice.demo.client;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The office client's settings (e.g. "UserName", or an action type's name mapped to allowed).
 */
public class SettingPreference {
    private static final String NAME = "moffice_client_settings";
    private final SharedPreferences preferences;

    public SettingPreference(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getSettingParam(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getSettingParam(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
