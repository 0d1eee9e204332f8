package ru.truba.touchgallery.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Uris of local files for the media scanner, which reads file:// uris only. */
public final class FileUriUtils {
    private FileUriUtils() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
