package com.ixvitro.engine.app.sdk.module;

/**
 * Plain stand-in for the sandbox engine SDK's config module: no engine holds a global config here, so every key reads null.
 */
public class ZModuleConfig extends ZModule {

    public String pullFromGlobal(String key) {
        return null;
    }
}
