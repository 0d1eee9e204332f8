package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file or content uri (or its text) into a file path.
 */
public final class UriPathUtils {
    private UriPathUtils() {
    }

    /** A plain path is given back as it is; a uri text is resolved. */
    public static String getPathFromString(Context context, String text) {
        if (text == null || text.startsWith("/")) return text;
        return getPathFromUri(context, Uri.parse(text));
    }

    public static String getPathFromUriString(Context context, String uriText) {
        return getPathFromString(context, uriText);
    }

    /** The file path of a file uri, or the data column of a content uri; null if it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
