package com.galvonex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a whole file as UTF-8 text; null when it can't be read.
 */
public final class FileContentUtils {
    private FileContentUtils() {
    }

    public static String readString(File file) {
        if (file == null || !file.isFile()) return null;
        try {
            return FileUtils.readStream(new FileInputStream(file), "utf-8");
        } catch (IOException e) {
            return null;
        }
    }
}
