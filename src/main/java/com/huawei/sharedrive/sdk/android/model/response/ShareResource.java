package com.huawei.sharedrive.sdk.android.model.response;

import java.util.List;

public class ShareResource {
    private List<INodeShare> content;
    private int totalCount;

    public List<INodeShare> getContent() {
        return content;
    }

    public void setContent(List<INodeShare> content) {
        this.content = content;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
