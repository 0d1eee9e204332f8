package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.util.List;

public class ShareResourceV2 {
    private List<INodeShareV2> contents;

    public List<INodeShareV2> getContents() {
        return contents;
    }

    public void setContents(List<INodeShareV2> contents) {
        this.contents = contents;
    }
}
