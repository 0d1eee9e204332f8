package com.huawei.sharedrive.sdk.android.modelV2.request;

/**
 * Announces a file before it is uploaded: where it goes, its name, size and digest.
 */
public class FilePreUploadRequestV2 {

    public FilePreUploadRequestV2() {
    }

    public FilePreUploadRequestV2(String parent, String name, long size, String sha1) {
        this.parent = parent;
        this.name = name;
        this.size = size;
        this.sha1 = sha1;
    }
    private String blockMD5;
    private String md5;
    private String name;
    private String parent;
    private long size;

    public String getBlockMD5() {
        return blockMD5;
    }

    public void setBlockMD5(String blockMD5) {
        this.blockMD5 = blockMD5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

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
