/*
 * Holds a group id, which defaults to "" instead of null, and its admin id list, which stays null
 * until set.
 */
package com.galvonex.domain;

import java.util.List;

public class GroupAdminInfo {
    private List<String> adminIds;
    private String groupId = "";

    public List<String> getAdminIds() {
        return adminIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
