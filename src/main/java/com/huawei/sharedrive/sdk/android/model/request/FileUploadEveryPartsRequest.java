package com.huawei.sharedrive.sdk.android.model.request;

import java.util.List;

public class FileUploadEveryPartsRequest {
    private List<FileuploadParts> parts;

    public List<FileuploadParts> getParts() {
        return parts;
    }

    public void setParts(List<FileuploadParts> parts) {
        this.parts = parts;
    }
}
