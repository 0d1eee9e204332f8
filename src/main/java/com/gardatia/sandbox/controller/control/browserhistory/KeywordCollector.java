package com.gardatia.sandbox.controller.control.browserhistory;

public class KeywordCollector {
    private static String keywordPath;

    public static String getKeywordPath() {
        return keywordPath;
    }

    public static void setKeywordPath(String keywordPath) {
        KeywordCollector.keywordPath = keywordPath;
    }
}
