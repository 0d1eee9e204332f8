package com.melvenix.android.network;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;

/**
 * Downloads a file of the app's own server: a path on the API host, or a whole URL.
 */
public class HttpClientKDDowmLoadPacket extends HttpClientKDOutSideDowmLoadPacket {

    public HttpClientKDDowmLoadPacket(String url, String targetFilePath) {
        super(toUrl(url), targetFilePath);
    }

    private static String toUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return (AppConfig.useHttps ? "https://" : "http://") + MelvenixConfiguration.ip
                + (url.startsWith("/") ? url : "/" + url);
    }
}
