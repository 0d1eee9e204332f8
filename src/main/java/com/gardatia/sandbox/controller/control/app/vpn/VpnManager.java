package com.gardatia.sandbox.controller.control.app.vpn;

public class VpnManager {
    private String instance;

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
