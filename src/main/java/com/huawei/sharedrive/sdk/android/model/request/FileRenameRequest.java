package com.huawei.sharedrive.sdk.android.model.request;

/**
 * Renames a file to name.
 */
public class FileRenameRequest {

    private String name;

    public FileRenameRequest() {
    }

    public FileRenameRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
