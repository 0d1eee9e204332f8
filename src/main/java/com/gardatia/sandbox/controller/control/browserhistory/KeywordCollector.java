package com.gardatia.sandbox.controller.control.browserhistory;

public class KeywordCollector {
    private String keywordPath;

    public String getKeywordPath() {
        return keywordPath;
    }

    public void setKeywordPath(String keywordPath) {
        this.keywordPath = keywordPath;
    }
}
