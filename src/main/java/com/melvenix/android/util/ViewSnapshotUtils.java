package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;

/** Same as {@link ViewBitmapUtils#getViewBitmap(Activity)}. */
public final class ViewSnapshotUtils {

    private ViewSnapshotUtils() {
    }

    public static Bitmap getSnapshot(Activity activity) {
        return ViewBitmapUtils.getViewBitmap(activity);
    }
}
