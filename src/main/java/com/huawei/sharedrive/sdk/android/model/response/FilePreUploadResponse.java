package com.huawei.sharedrive.sdk.android.model.response;

public class FilePreUploadResponse {
    private FileInfoResponse file;
    private String fileID;

    public FileInfoResponse getFile() {
        return file;
    }

    public void setFile(FileInfoResponse file) {
        this.file = file;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    private String url;

    public String geturl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
