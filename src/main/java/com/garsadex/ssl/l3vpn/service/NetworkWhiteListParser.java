package com.garsadex.ssl.l3vpn.service;

public class NetworkWhiteListParser {
    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
