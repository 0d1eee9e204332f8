package com.huawei.sharedrive.sdk.android.model.request;

/**
 * Announces a file before it is uploaded: where it goes, its name, size and digest.
 */
public class FilePreUploadRequest {

    public FilePreUploadRequest() {
    }

    public FilePreUploadRequest(String parent, String name, long size, String sha1) {
        this.parent = parent;
        this.name = name;
        this.size = size;
        this.sha1 = sha1;
    }

    private String parent;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    private String sha1;

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
