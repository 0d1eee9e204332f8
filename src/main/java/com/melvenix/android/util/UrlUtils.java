package com.melvenix.android.util;

import android.net.Uri;

import com.melvenix.android.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the server URLs of the requests from a relative path, and reads query strings.
 */
public class UrlUtils {

    /** The path on the open endpoint (the app's default host). */
    public static String getDefaultUrl(String path) {
        return join(AppConfig.openEndpoint, path);
    }

    /** The path on the API host. */
    public static String getNormalUrl(String path) {
        return join(AppConfig.getApiBaseUrl(), path);
    }

    public static String getYzjUrl(String path) {
        return getDefaultUrl(path);
    }

    public static String buildUrl(String path) {
        return getDefaultUrl(path);
    }

    private static String join(String host, String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    /** Whether the link's host is the open endpoint's, the app's own server. */
    public static boolean isDefaultHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(AppConfig.openEndpoint).getHost());
    }

    /** "a=1&b=2" (or a whole URL with such a query) as a map; values are URL-decoded. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        int q = query.indexOf('?');
        if (q >= 0) {
            query = query.substring(q + 1);
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    public static Map<String, String> parseQueryParams(String query) {
        return parseQuery(query);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private UrlUtils() {
    }
}
