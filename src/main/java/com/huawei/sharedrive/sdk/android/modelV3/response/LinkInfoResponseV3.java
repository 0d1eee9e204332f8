/*
 * Serializable holder that pairs a list of LinkInfoV3 entries with an integer totalCount. Both are
 * filled and read only through plain setters and getters, and nothing here keeps the count in step
 * with the list size.
 */
package com.huawei.sharedrive.sdk.android.modelV3.response;

import java.io.Serializable;
import java.util.List;

public class LinkInfoResponseV3 implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private List<LinkInfoV3> links;

    private int totalCount;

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
