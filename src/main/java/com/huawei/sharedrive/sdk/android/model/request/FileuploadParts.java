package com.huawei.sharedrive.sdk.android.model.request;

/**
 * One uploaded part, named in the request that joins the parts.
 */
public class FileuploadParts {

    private String partId;

    public FileuploadParts() {
    }

    public FileuploadParts(String partId) {
        this.partId = partId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }
}
