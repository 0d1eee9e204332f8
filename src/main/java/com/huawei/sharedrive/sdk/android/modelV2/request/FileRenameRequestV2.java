package com.huawei.sharedrive.sdk.android.modelV2.request;

/**
 * Renames a file to name; isByHand tells whether the user typed the name.
 */
public class FileRenameRequestV2 {

    private String name;

    private boolean isByHand;

    public FileRenameRequestV2() {
    }

    public FileRenameRequestV2(String name) {
        this.name = name;
    }

    public FileRenameRequestV2(String name, boolean isByHand) {
        this.name = name;
        this.isByHand = isByHand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isByHand() {
        return isByHand;
    }

    public void setByHand(boolean isByHand) {
        this.isByHand = isByHand;
    }
}
