package com.ixvitro.engine.app.sdk.module;

/**
 * A module of the sandbox engine SDK, made by name (see ZManager's MODULE_ names); names with no
 * module give null.
 */
public class ZModule {

    public static ZModule createModule(String name) {
        if ("app".equals(name)) {
            return new ZModuleApp();
        } else if ("config".equals(name)) {
            return new ZModuleConfig();
        } else if ("sso".equals(name)) {
            return new ZModuleSso();
        } else if ("watermark".equals(name)) {
            return new ZModuleWatermark();
        }
        return null;
    }
}
