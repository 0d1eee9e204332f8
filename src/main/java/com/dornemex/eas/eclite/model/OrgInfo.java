package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 组织架构中的一项：部门（id、name、parentId、personCount）或部门中的人员（personId、job 等）
 */
public class OrgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String parentId;
    public String personCount;
    public String weight;
    public boolean isLeaf;
    /** "1" 表示业务单元 */
    public String businessUnit;

    public String personId;
    public String oid;
    public String photoUrl;
    public String photoId;
    public String job;
    public int status;
    /** 0 表示非管理员，1 表示管理员 */
    public int isAdmin;
    public int isLeader;
    public String isPartJob;

    public OrgInfo() {
    }

    /**
     * 由部门成员的 json 构造
     */
    public OrgInfo(JSONObject obj) {
        id = obj.optString("id");
        personId = obj.optString("personId", id);
        name = obj.optString("name");
        oid = obj.optString("oid");
        photoUrl = obj.optString("photoUrl");
        photoId = obj.optString("photoId");
        job = obj.optString("jobTitle");
        status = obj.optInt("status");
        isAdmin = obj.optInt("isAdmin");
        isLeader = obj.optInt("isLeader");
        isPartJob = obj.optString("isPartJob");
    }

    public boolean isLeader() {
        return isLeader == 1;
    }

    public boolean isParttimeJob() {
        return "1".equals(isPartJob);
    }

    public boolean isBussinessUnti() {
        return "1".equals(businessUnit);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrgInfo)) {
            return false;
        }
        OrgInfo other = (OrgInfo) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(personId, other.personId);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (personId == null ? 0 : personId.hashCode());
    }

    /** An entry for a person (a department member) rather than a department. */
    public boolean isPerson() {
        return !TextUtils.isEmpty(personId);
    }
}
