package com.dornemex.eas.eclite.ui.utils;

import java.util.Map;

/**
 * The query parameters of a url.
 */
public class UrlUtils {

    public static Map<String, String> parseQueryParams(String url) {
        return AccountUtils.parseQueryParams(url);
    }
}
