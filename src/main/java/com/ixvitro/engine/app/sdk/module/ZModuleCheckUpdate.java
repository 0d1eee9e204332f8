package com.ixvitro.engine.app.sdk.module;

import com.ixvitro.engine.app.sdk.ZManager.ICheckUpdateCallback;

/**
 * Plain stand-in for the sandbox engine SDK: no engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class ZModuleCheckUpdate extends ZModule {

    public Object checkUpdat(ICheckUpdateCallback arg0) {
        return null;
    }
}
