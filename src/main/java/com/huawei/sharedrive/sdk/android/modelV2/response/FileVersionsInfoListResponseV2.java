/*
 * Version list of a file: a total count and a list of version entries. It can be built empty and
 * filled through the setters, or filled in one step through the two-argument constructor.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import com.huawei.sharedrive.sdk.android.model.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <版本列表响应>.<br>
 */
public class FileVersionsInfoListResponseV2 extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 3280266118894883908L;

    /**
     * Set independently of versions, so nothing here keeps it equal to the list size.
     */
    private int totalCount;

    private List<FileVersionResponseV2> versions;

    public FileVersionsInfoListResponseV2() {

    }

    /**
     * Stores the given list reference as is, so later changes made through that list are seen
     * here.
     */
    public FileVersionsInfoListResponseV2(int totalCount, List<FileVersionResponseV2> versions) {
        this.totalCount = totalCount;
        this.versions = versions;
    }

    public List<FileVersionResponseV2> getVersions() {
        return versions;
    }

    public int gettotalCount() {
        return totalCount;
    }

    public void setVersions(List<FileVersionResponseV2> versions) {
        this.versions = versions;
    }

    public void settotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "FileVersionsInfoListResponse [totalCount=" + totalCount
                + ", versions=" + versions + "]";
    }

}
