package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;

/** Starting screens with extras. */
public final class BaseActivityTools {

    private BaseActivityTools() {
    }

    public static void startActivityWithBundleForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        ActivityIntentTools.startActivityWithBundleForResult(activity, target, bundle, requestCode);
    }

    public static void startActivityWithBundle(Activity activity, Class<?> target, Bundle bundle) {
        ActivityIntentTools.startActivityWithBundle(activity, target, bundle);
    }
}
