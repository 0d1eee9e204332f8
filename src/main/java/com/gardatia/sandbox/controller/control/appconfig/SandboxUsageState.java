package com.gardatia.sandbox.controller.control.appconfig;

import android.content.Context;

import com.gardatia.sandbox.controller.control.action.ActionRegistry;

import java.util.List;

/**
 * The sandbox's own settings and state: whether it runs, the protector flags, the encryption key,
 * the sandbox id, the app configurations and the signature white list.
 */
public class SandboxUsageState {

    private final Context context;

    private final ActionRegistry registry;

    public SandboxUsageState(Context context, ActionRegistry registry) {
        this.context = context;
        this.registry = registry;
    }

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
    private byte[] encryptKey;
    private String sandboxId;
    private List<String> signatureWhitelist;

    public String getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(String appConfigs) {
        this.appConfigs = appConfigs;
    }

    public byte[] getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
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
