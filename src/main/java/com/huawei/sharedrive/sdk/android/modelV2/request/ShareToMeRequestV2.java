package com.huawei.sharedrive.sdk.android.modelV2.request;

import java.util.List;

public class ShareToMeRequestV2 {
    private List<Order> order;
    private List<ThumbnailRequest> thumbnail;

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }

    public List<ThumbnailRequest> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(List<ThumbnailRequest> thumbnail) {
        this.thumbnail = thumbnail;
    }
}
