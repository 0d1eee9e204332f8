// Stand-in for Tray's TrayPreferences (net.grandcentrix.tray), which no registry here serves:
// the preferences of one module, kept in SharedPreferences named after the module and storage type.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayStorage;

public class TrayPreferences {

    private final SharedPreferences preferences;
    private final int version;

    public TrayPreferences(Context context, String module, int version, TrayStorage.Type type) {
        this.preferences = context.getSharedPreferences("tray_" + type.name().toLowerCase() + "_" + module,
                Context.MODE_PRIVATE);
        this.version = version;
    }

    public TrayPreferences(Context context, String module, int version) {
        this(context, module, version, TrayStorage.Type.USER);
    }

    public int getVersion() {
        return version;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}
