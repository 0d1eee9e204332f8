package com.gardatia.sandbox.controller.control.browserhistory;

public class UrlRecordCollector {
    private static String urlDbPath;

    public static String getUrlDbPath() {
        return urlDbPath;
    }

    public static void setUrlDbPath(String urlDbPath) {
        UrlRecordCollector.urlDbPath = urlDbPath;
    }
}
