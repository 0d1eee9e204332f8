package com.huawei.sharedrive.sdk.android.model.response;

public class INodeLinkFileAndFolderInfo {
    private FileInfoResponse file;

    public FileInfoResponse getFile() {
        return file;
    }

    public void setFile(FileInfoResponse file) {
        this.file = file;
    }
}
