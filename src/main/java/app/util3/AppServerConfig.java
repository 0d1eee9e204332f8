/*
 * Reads private server settings from a named shared-preferences file, creating a new helper on
 * every call. The IP and the open endpoint fall back to an empty string; the remaining host, port
 * and key lookups use the helper's one-argument overloads and their defaults.
 */
package app.util3;

import com.melvenix.android.util.SharedPreferencesHelper;

public class AppServerConfig {
    private static SharedPreferencesHelper getPrefs() {
        return new SharedPreferencesHelper("melvenix_app");
    }

    public static String getMelvenixIp() {
        return getPrefs().getString("PrivateServerInfos_melvenixIP", "");
    }

    public static String getOpenEndpoint() {
        return getPrefs().getString("PrivateServerInfos_OpenEndPoint", "");
    }

    public static String getMarsHost() {
        return getPrefs().getString("PrivateServerInfos_mars_host");
    }

    public static int getMarsLonglinkPort() {
        return getPrefs().getInt("PrivateServerInfos_mars_longlink_port");
    }

    public static String getMarsPublicKey() {
        return getPrefs().getString("PrivateServerInfos_mars_publicKey");
    }

    public static String getMarsShortLinkHost() {
        return getPrefs().getString("PrivateServerInfos_mars_short_link_host");
    }

    public static int getMarsShortlinkPort() {
        return getPrefs().getInt("PrivateServerInfos_mars_shortlink_port");
    }
}
