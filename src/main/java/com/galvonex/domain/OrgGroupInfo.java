/*
 * A department or a group within it, with a manager list for each; getManagerId picks between the
 * two lists by whether a group id is set.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.List;

/**
 * 部门分组的信息
 */

public class OrgGroupInfo {

    private String orgId;
    private String orgName;
    private String groupId;
    private List<String> groupManagers;
    private List<String> orgManagers;

    public String getGroupId() {
        return groupId;
    }

    public List<String> getGroupManagers() {
        return groupManagers;
    }

    /**
     * An empty or null groupId means the record is a department, so it returns orgManagers;
     * otherwise it returns groupManagers.
     */
    public List<String> getManagerId() {
        if(TextUtils.isEmpty(groupId)) //说明是部门
        return orgManagers;
        return groupManagers; //分组的管理员
    }

    public String getOrgId() {
        return orgId;
    }

    public List<String> getOrgManagers() {
        return orgManagers;
    }

    /**
     * Never returns null: a missing or empty name becomes "".
     */
    public String getOrgName() {
        return TextUtils.isEmpty(orgName) ? "" : orgName;
    }
}
