package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * One check-in point of a sign group, as the group list returns it (keys as in CheckPointInfo's JSON).
 */
public class SignPointInfo implements Serializable, IProguardKeeper {
    @SerializedName("id")
    public String pointId;

    @SerializedName("alias")
    public String alias;

    @SerializedName("positionName")
    public String pointName;

    @SerializedName("address")
    public String pointAddress;

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

    @SerializedName("offset")
    public int offset;

    public SignPointInfo() {
    }

    public SignPointInfo(String pointId, String alias, String pointName, String pointAddress,
                         double lng, double lat, int offset) {
        this.pointId = pointId;
        this.alias = alias;
        this.pointName = pointName;
        this.pointAddress = pointAddress;
        this.lng = lng;
        this.lat = lat;
        this.offset = offset;
    }
}
