/*
 * Opens the "downloadpreference" preference file and exposes a string read and an editor. The file
 * is opened multi-process on Honeycomb and later and private on older versions. The prefs field is
 * static, so each construction replaces the shared instance used by getEditor. getString instead
 * reopens the file from the application context on every call.
 */
package com.galvonex.downloadsdk.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.melvenix.android.config.MelvenixApplication;

/**
 * <b>Description</b>: SharePreferences操作类<br>
 */

public class SharePrefHelper {
    /**
     * Shared by all helpers; whichever constructor ran last decides which Context backs getEditor.
     */
    private static SharedPreferences prefs = null;

    public SharePrefHelper() {
        prefs = getDefaultPrefs();
    }

    public SharePrefHelper(Context context) {
        prefs = getPrefs(context);
    }

    private SharedPreferences getDefaultPrefs() {
        Context context = MelvenixApplication.getAppContext();
        return getPrefs(context);
    }

    private SharedPreferences getPrefs(Context context) {
        // A null context leaves prefs null, and getEditor then has nothing to edit.
        if (context == null)
            return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return context.getSharedPreferences(
                    "downloadpreference", Context.MODE_MULTI_PROCESS);
        } else {
            return context.getSharedPreferences("downloadpreference",
                    Context.MODE_PRIVATE);
        }
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public String getString(String key, String defValue) {
        // Reads through the application context each time, ignoring any Context passed to the
        // constructor; the default is returned when that context is absent.
        SharedPreferences pres = getDefaultPrefs();
        if (pres == null) {
            return defValue;
        }
        return pres.getString(key, defValue);
    }
}
