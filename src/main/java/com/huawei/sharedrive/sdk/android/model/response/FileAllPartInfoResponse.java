package com.huawei.sharedrive.sdk.android.model.response;

import java.util.List;

public class FileAllPartInfoResponse {
    private List<FileSinglePartInfo> parts;

    public List<FileSinglePartInfo> getParts() {
        return parts;
    }

    public void setParts(List<FileSinglePartInfo> parts) {
        this.parts = parts;
    }
}
