/*
 * Serializable page of share links: a list of LinkInfoV3 entries plus an integer totalCount. Each
 * is stored by its setter exactly as passed, with no validation or copying.
 */
package com.huawei.sharedrive.sdk.android.modelV3.response;

import java.io.Serializable;
import java.util.List;

public class LinkListResource implements Serializable {

    private static final long serialVersionUID = -2291327873034734073L;

    /**
     * Stays 0 until setTotalCount is called.
     */
    private int totalCount;

    /**
     * 分享链接信息列表
     */
    private List<LinkInfoV3> links;

    public List<LinkInfoV3> getLinks() {
        return links;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setLinks(List<LinkInfoV3> links) {
        this.links = links;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
