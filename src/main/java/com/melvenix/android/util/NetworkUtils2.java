/*
 * Answers connectivity questions from the ConnectivityManager's active network and decides whether
 * a URL points at the app's own servers. isNetworkAvailable and isWifiConnected read the active
 * NetworkInfo, while the short methods add null checks and forward. isMelvenixUrl tries the
 * configured open endpoint prefix before falling back to a host pattern.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.store.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils2 {
    /**
     * 判断网络是否有效
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        // 得到连接管理器对象
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                if (networkinfo == null || !networkinfo.isAvailable()) {
                    // 当前网络不可用
                    return false;
                } else {
                    if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE")
                            && TextFormatUtil.isNotBlank(networkinfo.getExtraInfo())
                            && networkinfo.getExtraInfo().equalsIgnoreCase("cmwap")) {

                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception while checking, such as a failing system service call, reports the
            // network as available.
            return true;
        }
    }

    /**
     * 判断网络是否是WifiOn
     */
    public static boolean isWifiConnected(Context context) {
        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // The type name must equal "WIFI" exactly, and the network must also be available.
            return networkinfo != null && networkinfo.getTypeName().equals("WIFI") && networkinfo.isAvailable();
        }
    }

    /**
     * 是否是本应用的网址
     */
    public static boolean isMelvenixUrl(String url) {

        // A prefix match on the configured open endpoint decides at once, before any pattern work.
        if (url != null && url.startsWith(AppConfig.getInstance().getOpenEndpoint())) {
            return true;
        }

        Pattern p = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        if (!matcher.find()) return false;
        String host = matcher.group().toLowerCase();
        if (host.equals("company.example") ||
                host.equals("workspace.example") ||
                host.equals("social.example") ||
                host.equals("social-cn.example")) {
            return true;
        }
        return false;
    }
    /**
     * A null context gives false instead of reaching getSystemService.
     */
    public static boolean isConnected(Context context) {
        return context != null && isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        return context != null && isWifiConnected(context);
    }

    /** Whether the device is on Wi-Fi, which picks the quality an image is saved at. */
    public static boolean resolveContext(Context context) {
        return isWifi(context);
    }

    /** Whether requests to the URL carry the open token: those to the app's own servers. */
    public static boolean isOpenTokenUrl(String url) {
        return url != null && isMelvenixUrl(url);
    }
}
