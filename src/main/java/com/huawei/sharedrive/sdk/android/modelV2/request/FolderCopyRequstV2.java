package com.huawei.sharedrive.sdk.android.modelV2.request;

public class FolderCopyRequstV2 {
    private boolean autoRename;
    private String destOwnerId;
    private String destParent;

    public boolean getAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getDestOwnerId() {
        return destOwnerId;
    }

    public void setDestOwnerId(String destOwnerId) {
        this.destOwnerId = destOwnerId;
    }

    public String getDestParent() {
        return destParent;
    }

    public void setDestParent(String destParent) {
        this.destParent = destParent;
    }
}
