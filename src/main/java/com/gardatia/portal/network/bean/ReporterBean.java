/*
 * Carries an id, a full path, a finished length and a total size, all kept as strings.
 */
package com.gardatia.portal.network.bean;

public class ReporterBean extends BaseResponseBean {

    private String fId;
    private String fullPath;
    /**
     * Both lengths are strings, so any progress calculation must parse them first, and a null or
     * non-numeric value would fail at that point.
     */
    private String finishLenth;
    private String totalSize;

    public String getFinishLenth() {
        return finishLenth;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getfId() {
        return fId;
    }

    public void setFinishLenth(String finishLenth) {
        this.finishLenth = finishLenth;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }
}
