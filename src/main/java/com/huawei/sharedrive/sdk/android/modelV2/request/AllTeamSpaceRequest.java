package com.huawei.sharedrive.sdk.android.modelV2.request;

import java.util.ArrayList;

public class AllTeamSpaceRequest {
    private ArrayList<Order> order;

    public ArrayList<Order> getOrder() {
        return order;
    }

    public void setOrder(ArrayList<Order> order) {
        this.order = order;
    }
}
