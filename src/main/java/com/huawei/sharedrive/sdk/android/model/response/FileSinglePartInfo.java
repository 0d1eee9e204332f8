package com.huawei.sharedrive.sdk.android.model.response;

public class FileSinglePartInfo {
    private String partId;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }
}
