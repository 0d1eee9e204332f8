package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import java.io.File;

public class FilePathUtils {

    private static final char SEPARATOR_CHAR = File.separatorChar;

    public static final String DOT_STRING = Character.toString('.');

    static {
        isWindowsSeparator();
    }

    public static String getFileName(final String fileName) {

        if (fileName == null) {
            return null;
        }

        int index = lastSeparatorIndex(fileName);

        // With no separator the index is -1, so the whole name is returned.
        return fileName.substring(index + 1);
    }

    /**
     * Both '/' and '\\' count as separators whatever the platform; returns -1 when neither occurs.
     */
    public static int lastSeparatorIndex(final String filename) {
        if (filename == null) {
            return -1;
        }
        final char unixSeparator = '/';
        final char windowsSeparator = '\\';
        final int lastUnixPos = filename.lastIndexOf(unixSeparator);
        final int lastWindowsPos = filename.lastIndexOf(windowsSeparator);
        return Math.max(lastUnixPos, lastWindowsPos);
    }



    /**
     * Determines if Windows file system is in use.
     *
     * @return true if the system is Windows
     */
    static boolean isWindowsSeparator() {
        // True only when the platform separator is a backslash.
        return SEPARATOR_CHAR == '\\';
    }

}
