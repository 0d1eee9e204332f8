/*
 * Path helpers for files a page may name. isPrivateFile decides whether a file lies inside the
 * app's data folder but outside a given open folder. getFileName and lastSeparatorIndex cut off
 * the last path segment, treating both / and \ as separators.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.io.IOException;

public class FilePathUtils {

    private static final char SEPARATOR_CHAR = File.separatorChar;

    public static final String DOT_STRING = Character.toString('.');

    static {
        isWindowsSeparator();
    }

    /** A file of the app's own data folder outside openDir, the folder whose files a page may name. */
    public static boolean isPrivateFile(File file, String openDir) {
        try {
            // Canonical paths resolve .. and symbolic links, so a path such as openDir/../x is
            // judged by where it really points.
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling folder whose name merely starts with the data
            // path from matching: /data/app2/f is not inside /data/app/.
            String data = new File(MelvenixApplication.getAppContext().getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            // Resolving "." inside openDir yields the folder's own canonical path, to which the
            // separator is then added.
            String open = new File(openDir, ".").getCanonicalPath() + File.separator;
            return path.startsWith(data) && !path.startsWith(open);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as private.
            return true;
        }
    }

    public static String getFileName(final String fileName) {

        if (fileName == null) {
            return null;
        }

        int index = lastSeparatorIndex(fileName);

        // With no separator the index is -1, so the whole string is returned; for a/b\c.txt the
        // index is 3 and the result is c.txt.
        return fileName.substring(index + 1);
    }

    public static int lastSeparatorIndex(final String filename) {
        if (filename == null) {
            return -1;
        }
        final char unixSeparator = '/';
        final char windowsSeparator = '\\';
        final int lastUnixPos = filename.lastIndexOf(unixSeparator);
        final int lastWindowsPos = filename.lastIndexOf(windowsSeparator);
        // Whichever separator occurs later marks the boundary, so mixed / and \ paths are handled.
        return Math.max(lastUnixPos, lastWindowsPos);
    }



    /**
     * Determines if Windows file system is in use.
     *
     * @return true if the system is Windows
     */
    static boolean isWindowsSeparator() {
        return SEPARATOR_CHAR == '\\';
    }

}
