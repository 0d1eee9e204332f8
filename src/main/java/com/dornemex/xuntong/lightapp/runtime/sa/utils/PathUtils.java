package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's private files area, made on first use.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** A folder directly under the app's files folder. */
    public static File getDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A folder under the app's cache folder. */
    public static File getSubDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
