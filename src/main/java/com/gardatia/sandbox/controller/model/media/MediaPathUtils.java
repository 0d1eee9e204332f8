package com.gardatia.sandbox.controller.model.media;

import android.webkit.MimeTypeMap;

/**
 * The mime type of a media file, from its file extension (null when it has none or it is unknown).
 */
public class MediaPathUtils {

    public static String getMimeType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
