package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * Mime type of a url or path, from its file extension (query and fragment left out).
 */
public final class MimeUtils {

    private MimeUtils() {
    }

    public static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
