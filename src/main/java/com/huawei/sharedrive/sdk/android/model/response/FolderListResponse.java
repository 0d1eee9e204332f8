package com.huawei.sharedrive.sdk.android.model.response;

import java.util.List;

public class FolderListResponse {
    private List<FileInfoResponse> files;
    private List<FolderResponse> folders;

    public List<FileInfoResponse> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfoResponse> files) {
        this.files = files;
    }

    public List<FolderResponse> getFolders() {
        return folders;
    }

    public void setFolders(List<FolderResponse> folders) {
        this.folders = folders;
    }
}
