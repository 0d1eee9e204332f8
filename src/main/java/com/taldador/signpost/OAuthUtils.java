package com.taldador.signpost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * OAuth 1.0 helpers: RFC 3986 percent-encoding, adding to a query string, and debug output.
 */
public final class OAuthUtils {

    private static final boolean DEBUG = System.getProperty("debug") != null;

    private OAuthUtils() {
    }

    /** Percent-encodes as OAuth asks: unreserved characters stay, everything else is %XX. */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String percentDecode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Appends the query part to the URL, with '?' or '&' as it needs. */
    public static String addQueryString(String url, String queryString) {
        String delimiter = url.indexOf('?') < 0 ? "?" : "&";
        return url + delimiter + queryString;
    }

    public static void debugOut(String key, String value) {
        if (DEBUG) {
            System.out.println("[SIGNPOST] " + key + ": " + value);
        }
    }
}
