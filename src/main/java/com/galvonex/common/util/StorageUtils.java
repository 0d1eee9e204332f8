package com.galvonex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's storage directories.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    private static boolean mounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage root: external storage when mounted, else the app's files directory. */
    public static String getRootDir(Context context) {
        if (mounted()) return Environment.getExternalStorageDirectory().getAbsolutePath();
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's own files directory (external when mounted). */
    public static String getAppDir(Context context) {
        File dir = mounted() ? context.getExternalFilesDir(null) : null;
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return CacheDirUtils.getCacheDir(context).getAbsolutePath();
    }
}
