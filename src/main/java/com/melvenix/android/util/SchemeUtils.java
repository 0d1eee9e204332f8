package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;

/** Opens a link: app schemes are routed in the app, web links open in the app's browser. */
public final class SchemeUtils {

    private SchemeUtils() {
    }

    public static void openUrl(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeRouter.isSchemeUri(url) && SchemeRouter.handleScheme(activity, url, null)) {
            return;
        }
        SchemeRouter.openUrl(activity, url, title, null, null);
    }
}
