package com.melvenix.android.network.util;

import java.io.File;
import java.io.IOException;

/**
 * Files the network engine writes to.
 */
public class GJFileUtil {

    /** Makes sure the file exists (with its folders); false when it can't be created. */
    public static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    private GJFileUtil() {
    }
}
