/*
 * Maps an attendance group from JSON through Gson, where SerializedName ties each server key to a
 * field. The list getters replace a null list with a new empty one, which covers JSON that sends
 * null. They return the stored list itself, so caller edits change this object. The group is also
 * a list row with a fixed item type.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.ui.list.ListItem;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGroupInfo extends ListItem implements Serializable, IProguardKeeper {
    @SerializedName("id")
    private String groupId;

    @SerializedName("attendanceSetGroupName")
    private String groupName;

    @SerializedName("attendanceSets")
    private List<SignPointInfo> pointInofs = new ArrayList<SignPointInfo>();

    @SerializedName("depts")
    private List<SignDepartmentInfo> departmentInfos = new ArrayList<SignDepartmentInfo>();
    /**
     * This field has no SerializedName, so Gson fills it only from a "users" key. Its getter,
     * unlike the others, may return null.
     */
    private List<CheckinGroupUser> users;

    private boolean isShift;

    public String getGroupId() {
        return groupId;
    }

    public List<SignDepartmentInfo> getSignDeptList() {
        // Gson can store null when the JSON value is null, overriding the initializer, so the list
        // is recreated on demand.
        if (departmentInfos == null) {
            departmentInfos = new ArrayList<SignDepartmentInfo>();
        }
        return departmentInfos;
    }

    public String getSignGroupName() {
        return groupName;
    }

    public List<SignPointInfo> getSignPointList() {
        if (pointInofs == null) {
            pointInofs = new ArrayList<SignPointInfo>();
        }
        return pointInofs;
    }

    public List<CheckinGroupUser> getUsers() {
        return users;
    }

    public boolean isShift() {
        return isShift;
    }

    public void setSignGroupName(String signGroupName) {
        this.groupName = signGroupName;
    }

    public void setUsers(List<CheckinGroupUser> users) {
        this.users = users;
    }

    @Override
    public int getItemType() {
        // Every instance reports the same item type, 5.
        return 5;
    }
}
