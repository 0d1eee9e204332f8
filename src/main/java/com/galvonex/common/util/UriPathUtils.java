package com.galvonex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * As the two-argument form; a content uri with no file path is copied into dir, and the
     * copy's path is given back (null if the copy fails).
     */
    public static String getPathFromUriString(Context context, String uriText, String dir) {
        String path = getPathFromString(context, uriText);
        if (path != null || uriText == null || context == null || dir == null) return path;
        Uri uri = Uri.parse(uriText);
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String name = uri.getLastPathSegment();
        File target = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "file" : new File(name).getName()));
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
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
