package com.melvenix.android.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Kinds of files by their extension. */
public final class FileTypeHelper {

    private static final Set<String> IMAGE_EXTS = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    private FileTypeHelper() {
    }

    /** Whether ext ("jpg" or ".jpg", any case) is a picture format. */
    public static boolean isImageExtension(String ext) {
        if (ext == null) {
            return false;
        }
        String clean = ext.trim().toLowerCase(Locale.ROOT);
        if (clean.startsWith(".")) {
            clean = clean.substring(1);
        }
        return IMAGE_EXTS.contains(clean);
    }
}
