package com.melvenix.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.melvenix.android.config.MelvenixApplication;

/** The screen's size in pixels. */
public enum ScreenUtils {
    INSTANCE;

    /** {width, height} in pixels, or null before the app has a context. */
    public int[] getScreenSize() {
        Context context = MelvenixApplication.getContext();
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public float getDensity() {
        Context context = MelvenixApplication.getContext();
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }
}
