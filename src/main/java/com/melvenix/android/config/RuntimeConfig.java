package com.melvenix.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.Network;
import com.melvenix.android.domain.User;

/**
 * State of the running app that is not stored: the pending network switch, the unread counts,
 * whether the menu is in the background, and the token of a login still in progress. The user
 * and the network come from the stored preferences.
 */
public class RuntimeConfig {

    private static boolean onBackground;
    private static Network nw;
    private static Count count = new Count();
    private static String tmpToken;
    private static String tmpTokenSecret;
    private static String tmpNetwork;

    public static User getUser() {
        return UserPrefs.getUser();
    }

    public static String getNetwork() {
        return UserPrefs.getNetwork();
    }

    /** True when the current network is a company (type "company" or "1"). */
    public static boolean isCompany() {
        User user = getUser();
        String type = user == null ? null : user.getDefaultNetworkType();
        return "company".equalsIgnoreCase(type) || "1".equals(type);
    }

    /** True when the current network is a team (type "team" or "2"). */
    public static boolean isTeam() {
        User user = getUser();
        String type = user == null ? null : user.getDefaultNetworkType();
        return "team".equalsIgnoreCase(type) || "2".equals(type);
    }

    public static void setOnBackgroup(boolean background) {
        onBackground = background;
    }

    public static boolean isOnBackgroup() {
        return onBackground;
    }

    public static Network getNw() {
        return nw;
    }

    /** The name of the network (company or team) the user is in; "" before one is set. */
    public static String getCurrentNetworkName() {
        return nw == null ? "" : nw.name;
    }

    public static void setNw(Network network) {
        nw = network;
    }

    public static Count getCount() {
        return count;
    }

    public static void setCount(Count c) {
        count = c == null ? new Count() : c;
    }

    public static void setTmpToken(String token) {
        tmpToken = token;
    }

    public static String getTmpToken() {
        return tmpToken;
    }

    public static void setTmpTokenSecret(String secret) {
        tmpTokenSecret = secret;
    }

    public static String getTmpTokenSecret() {
        return tmpTokenSecret;
    }

    public static void setTmpNetwork(String network) {
        tmpNetwork = network;
    }

    public static String getTmpNetwork() {
        return tmpNetwork;
    }

    private static NetworkInfo activeNetwork() {
        Context context = MelvenixApplication.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "2G", "3G", "4G", or "" when offline or unknown. */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3G";
        }
    }

    private RuntimeConfig() {
    }
}
