package com.huawei.sharedrive.sdk.android.modelV2.request;

public class CopyFileRequestV2 {
    private boolean autoRename;
    private Long destOwnerId;
    private Long destParent;
    private String link;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
