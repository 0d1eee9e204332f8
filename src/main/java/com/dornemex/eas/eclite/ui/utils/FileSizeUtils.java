package com.dornemex.eas.eclite.ui.utils;

/**
 * A size in bytes (as text) made readable.
 */
public class FileSizeUtils {

    public static String formatSize(String bytes) {
        return StringUtils2.formatFileSize(bytes);
    }
}
