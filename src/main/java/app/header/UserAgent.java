/*
 * Caches the user-agent string from EnvironmentHolder. getUserAgent fetches it again while the
 * cache is empty, and refreshUserAgent overwrites it only when an environment is set.
 */
package app.header;

import android.text.TextUtils;

import app.environment.EnvironmentHolder;

public final class UserAgent {

    private static String userAgent;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = EnvironmentHolder.getInstance().getUserAgent();
        }
        return userAgent;
    }

    public static void refreshUserAgent(){
        if (EnvironmentHolder.getInstance().environment != null) {
            userAgent = EnvironmentHolder.getInstance().environment.getUserAgent();
        }
    }

}
