package com.gardatia.sandbox.controller.control.browserhistory;

public class UrlRecordCollector {
    private String urlDbPath;

    public String getUrlDbPath() {
        return urlDbPath;
    }

    public void setUrlDbPath(String urlDbPath) {
        this.urlDbPath = urlDbPath;
    }
}
