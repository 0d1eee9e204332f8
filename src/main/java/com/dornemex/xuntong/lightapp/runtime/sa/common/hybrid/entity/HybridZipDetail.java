/*
 * Lombok data holder for one hybrid zip package, ordered by version for sorting.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import androidx.annotation.NonNull;

import lombok.Data;

@Data
public class HybridZipDetail implements Comparable<HybridZipDetail> {

    private String appId;
    private String envType;
    /**
     * Defaults to 0 so compareTo can unbox it on a freshly built instance.
     */
    private Integer version = 0;
    private String filePath;
    private Integer chanel = 2;

    // Higher versions sort first.
    @Override
    public int compareTo(@NonNull HybridZipDetail o) {
        // Example: this version 3, other version 5 gives 5 - 3 = 2, so this sorts after.
        return o.getVersion() - this.getVersion();
    }

    @Override
    public String toString() {
        return "HybridZipDetail(mAppId=" + getAppId() + ", mEnvType=" + getEnvType() + ", mVersion=" + getVersion()
                + ", mFilePath=" + getFilePath() + ", mChanel=" + getChanel() + ")";
    }
}
