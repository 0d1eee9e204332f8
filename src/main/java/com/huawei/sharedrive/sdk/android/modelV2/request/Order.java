package com.huawei.sharedrive.sdk.android.modelV2.request;

public class Order {
    private String direction;
    private String field;

    public Order() {
    }

    public Order(String field, String direction) {
        this.field = field;
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
