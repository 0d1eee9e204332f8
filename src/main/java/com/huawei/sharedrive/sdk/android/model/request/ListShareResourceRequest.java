package com.huawei.sharedrive.sdk.android.model.request;

public class ListShareResourceRequest {
    private boolean des;
    private int limit;
    private int offset;
    private String orderby;

    public boolean getDes() {
        return des;
    }

    public void setDes(boolean des) {
        this.des = des;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
}
