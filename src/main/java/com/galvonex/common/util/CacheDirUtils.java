package com.galvonex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache directory: on external storage when it is mounted, else internal.
 */
public final class CacheDirUtils {
    private CacheDirUtils() {
    }

    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) dir = context.getCacheDir();
        if (dir != null && !dir.exists()) dir.mkdirs();
        return dir;
    }
}
