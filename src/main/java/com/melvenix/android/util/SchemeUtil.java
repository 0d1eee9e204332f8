package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.LoginSession;

import java.util.List;

/**
 * Reads the parts of an app scheme link (cloudhub://host?key=value...) that pages opened by such a
 * link need, and guards those pages against being opened before the user has logged in.
 */
public final class SchemeUtil {

    /** Told when the person data a scheme page needs has been synced. */
    public interface UpdatePersonInfoListener {
        void onUpdateOK();
    }

    private SchemeUtil() {
    }

    /**
     * The query value for key (decoded); null when the uri or the key is absent or the uri is
     * not hierarchical.
     */
    public static String getSchemeValueByKey(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            if (uri.isOpaque()) {
                return null;
            }
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSchemeValueByKey(String uri, String key) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return getSchemeValueByKey(Uri.parse(uri), key);
    }

    /**
     * The sub-action a link asks for: its "func" query value, or else its first path segment
     * (cloudhub://setting/avatar gives "avatar"); null when it has neither.
     */
    public static String getSchemeFunc(Uri uri) {
        if (uri == null) {
            return null;
        }
        String func = getSchemeValueByKey(uri, "func");
        if (!TextUtils.isEmpty(func)) {
            return func;
        }
        if (uri.isOpaque()) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        return segments == null || segments.isEmpty() ? null : segments.get(0);
    }

    public static String getSchemeFunc(String uri) {
        return TextUtils.isEmpty(uri) ? null : getSchemeFunc(Uri.parse(uri));
    }

    /**
     * A page opened by a link needs a logged-in user. When there is none, the login page opens,
     * the calling page closes, and true is returned; otherwise false.
     */
    public static boolean isNeedVerifyScheme(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (LoginSession.isLoggedIn()) {
            return false;
        }
        ActivityIntentTools.openLogin(activity);
        activity.finish();
        return true;
    }
}
