package com.ixvitro.engine.app.sdk.module;

/**
 * Plain stand-in for the sandbox engine SDK: no engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class ZModuleSso extends ZModule {

    public boolean login(String arg0, String arg1) {
        return false;
    }

    public boolean login(String arg0, String arg1, String arg2, boolean arg3) {
        return false;
    }

    public boolean login(String arg0, String arg1, String arg2, String arg3, String arg4, boolean arg5) {
        return false;
    }

    public boolean logout() {
        return false;
    }
}
