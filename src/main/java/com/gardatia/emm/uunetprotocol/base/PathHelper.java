package com.gardatia.emm.uunetprotocol.base;

import android.content.Context;

import java.io.File;

/**
 * Where the sandbox keeps its files: a root directory in the app's private storage, the signed-in
 * user's directory, and the token and user name files.
 */
public final class PathHelper {

    private PathHelper() {
    }

    public static File getRootDir(Context context) {
        return context.getDir("uusandbox", Context.MODE_PRIVATE);
    }

    public static File getRootUserDir(Context context) {
        File dir = new File(getRootDir(context), "user");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getTokenFile(Context context) {
        return new File(getRootDir(context), "token");
    }

    public static File getUserNameFile(Context context) {
        return new File(getRootDir(context), "username");
    }

    /** The temporary directory (on Android, the app's cache directory). */
    public static File getTmpDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
