package com.huawei.sharedrive.sdk.android.modelV2.request;

public class MoveFileRequestV2 {
    private boolean autoRename;
    private Long destOwnerId;
    private Long destParent;

    public boolean getAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public Long getDestOwnerId() {
        return destOwnerId;
    }

    public void setDestOwnerId(Long destOwnerId) {
        this.destOwnerId = destOwnerId;
    }

    public Long getDestParent() {
        return destParent;
    }

    public void setDestParent(Long destParent) {
        this.destParent = destParent;
    }
}
