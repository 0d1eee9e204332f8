package com.gardatia.sandbox.controller.control.appconfig;

import java.util.List;

public class SandboxUsageState {
    private int protectorFlags;
    private boolean running;

    public int getProtectorFlags() {
        return protectorFlags;
    }

    public void setProtectorFlags(int protectorFlags) {
        this.protectorFlags = protectorFlags;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
    private String appConfigs;
    private String encryptKey;
    private String sandboxId;
    private List<String> signatureWhitelist;

    public String getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(String appConfigs) {
        this.appConfigs = appConfigs;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getSandboxId() {
        return sandboxId;
    }

    public void setSandboxId(String sandboxId) {
        this.sandboxId = sandboxId;
    }

    public List<String> getSignatureWhitelist() {
        return signatureWhitelist;
    }

    public void setSignatureWhitelist(List<String> signatureWhitelist) {
        this.signatureWhitelist = signatureWhitelist;
    }
}
