package com.huawei.sharedrive.sdk.android.model.request;

/**
 * One node (file or folder) that an async copy, move or delete task works on.
 */
public class AsyncTaskINodeRequest {

    private Long srcNodeId;

    public AsyncTaskINodeRequest() {
    }

    public AsyncTaskINodeRequest(Long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public Long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(Long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }
}
