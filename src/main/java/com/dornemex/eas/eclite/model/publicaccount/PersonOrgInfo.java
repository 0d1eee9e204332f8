package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 人员的一个任职：组织、职位，是否兼职（1 是）与是否为部门负责人（1 是）
 */
public class PersonOrgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orgId;
    public String orgName;
    public String jobTitle;
    public int isPartJob;
    public int isOrgHeader;

    public static PersonOrgInfo parseFromJson(JSONObject json) {
        PersonOrgInfo info = new PersonOrgInfo();
        info.orgId = json.optString("orgId");
        info.orgName = json.optString("orgName");
        info.jobTitle = json.optString("jobTitle");
        info.isPartJob = json.optInt("isPartJob");
        info.isOrgHeader = json.optInt("isOrgHeader");
        return info;
    }
}
