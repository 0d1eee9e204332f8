package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;

/** Pictures of what a screen shows. */
public final class ViewBitmapUtils {

    private ViewBitmapUtils() {
    }

    /** The activity's whole window content as a bitmap, or null. */
    public static Bitmap getViewBitmap(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return ViewUtils.getViewBitmap(activity.getWindow().getDecorView());
    }
}
