package com.galvonex.domain;

/**
 * A group's app list: the group's id and the server's app list JSON text.
 */
public class AppListData {
    public String groupId;
    public String appList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppList() {
        return appList;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }
}
