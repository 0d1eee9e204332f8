package com.galvonex.domain;

/**
 * Whether the user may add external contacts, and whether a request to them needs their verification.
 */
public class UserExtProfile {
    private boolean canAdd;
    private boolean needVerify;

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }
}
