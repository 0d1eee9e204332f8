package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A department bound to a sign group.
 */
public class SignDepartmentInfo implements Serializable, IProguardKeeper {
    @SerializedName("id")
    public String departmentId;

    @SerializedName("name")
    public String departmentName;

    public SignDepartmentInfo() {
    }

    public SignDepartmentInfo(String departmentId, String departmentName) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
    }
}
