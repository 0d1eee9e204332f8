package com.ixvitro.engine.app.sdk.module;

/**
 * Plain stand-in for the screen-cast SDK: no cast receiver is here, so these calls do nothing and answer false, 0 or null.
 */
public class ZModuleCheckUpdate {

    public Object checkUpdat(ICheckUpdateCallback arg0) {
        return null;
    }
}
