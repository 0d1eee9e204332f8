package com.huawei.sharedrive.sdk.android.model.request;

import java.util.List;

public class AsyncTaskRequest {
    private boolean autoRename;
    private Long destFolderId;
    private List<AsyncTaskINodeRequest> srcNodeList;
    private String type;

    public boolean getAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public Long getDestFolderId() {
        return destFolderId;
    }

    public void setDestFolderId(Long destFolderId) {
        this.destFolderId = destFolderId;
    }

    public List<AsyncTaskINodeRequest> getSrcNodeList() {
        return srcNodeList;
    }

    public void setSrcNodeList(List<AsyncTaskINodeRequest> srcNodeList) {
        this.srcNodeList = srcNodeList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    private Long destOwnerId;
    private Long srcOwnerId;

    public Long getDestOwnerId() {
        return destOwnerId;
    }

    public void setDestOwnerId(Long destOwnerId) {
        this.destOwnerId = destOwnerId;
    }

    public Long getSrcOwnerId() {
        return srcOwnerId;
    }

    public void setSrcOwnerId(Long srcOwnerId) {
        this.srcOwnerId = srcOwnerId;
    }
}
