package com.huawei.sharedrive.sdk.android.model.request;

import com.huawei.sharedrive.sdk.android.model.response.INodeShare;
import java.util.List;

public class PutShareRequest {
    private String message;
    private List<INodeShare> shareList;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<INodeShare> getShareList() {
        return shareList;
    }

    public void setShareList(List<INodeShare> shareList) {
        this.shareList = shareList;
    }
}
