package com.galvonex.location;

/**
 * The location provider a fix comes from.
 */
public enum LocationType {
    AMAP("amap"),
    BAIDU("baidu"),
    TENCENT("tencent");

    private final String desc;

    LocationType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
