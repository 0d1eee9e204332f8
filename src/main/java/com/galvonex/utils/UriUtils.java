package com.galvonex.utils;

import android.net.Uri;

import java.io.File;

/**
 * The name some callers use for {@link FileUriUtils}; getFileUri is inherited from it.
 */
public class UriUtils extends FileUriUtils {

    /**
     * A plain file:// uri, as the media scanner broadcast expects.
     */
    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }
}
