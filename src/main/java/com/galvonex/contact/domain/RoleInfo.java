/*
 * Holds one group tag, read from a JSON object or filled by setters, with its id, name, eid,
 * creator, parent id, int flags and person count. Tags compare equal by id, so two instances
 * parsed separately from the same tag match in equals and in list lookups that rely on it.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 群标签信息
 *
 */

public class RoleInfo implements Serializable {
    private String eid;
    private String createTime;
    private String rolename;
    private String appId;
    /**
     * Read with optInt, so it is 0 when the key is absent or not numeric.
     */
    private int isCommon;
    private int isgroup;
    private String id;
    private String createPersonId;
    private int type;
    private String customField;
    private String parentId;
    private String lastUpdateTime;

    /**
     * Kept as a string, so a caller that needs a number must parse it. The JSON constructor gives
     * an empty string when the key is missing.
     */
    private String personCount; // 标签中人数
    /**
     * Not read by the JSON constructor; only setBelongRoleType fills it, so it is null after
     * parsing unless set afterwards.
     */
    private String belongRoleType; // 标签类型

    public RoleInfo() {

    }

    public String getAppId() {
        return appId;
    }

    public String getBelongRoleType() {
        return belongRoleType;
    }

    public String getCreatePersonId() {
        return createPersonId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomField() {
        return customField;
    }

    public String getEid() {
        return eid;
    }

    public String getId() {
        return id;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public int getIsgroup() {
        return isgroup;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Returns the raw string, which may be empty after parsing.
     */
    public String getPersonCount() {
        return personCount;
    }

    public String getRolename() {
        return rolename;
    }

    public int getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBelongRoleType(String belongRoleType) {
        this.belongRoleType = belongRoleType;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public void setIsgroup(int isgroup) {
        this.isgroup = isgroup;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RoleInfo(JSONObject roleJson) {
        // A null object leaves every field at its Java default, null or 0, matching the
        // no-argument constructor.
        if (roleJson != null) {
            // optString returns an empty string for a missing key, so string fields parsed here
            // are never null.
            this.eid = roleJson.optString("eid");
            this.createTime = roleJson.optString("createTime");
            this.rolename = roleJson.optString("rolename");
            this.appId = roleJson.optString("appId");
            this.isCommon = roleJson.optInt("isCommon");
            this.isgroup = roleJson.optInt("isgroup");
            this.id = roleJson.optString("id");
            this.createPersonId = roleJson.optString("createPersonId");
            this.type = roleJson.optInt("type");
            this.customField = roleJson.optString("customField");
            this.parentId = roleJson.optString("parentId");
            this.lastUpdateTime = roleJson.optString("lastUpdateTime");
            this.personCount = roleJson.optString("personCount");
        }
    }

    /**
     * 重写equals方法
     */
    public boolean equals(Object object) {
        // Two tags that both have id "r1" are equal even if their names or counts differ.
        if (object instanceof RoleInfo) {
            RoleInfo RoleInfoTemp = (RoleInfo) object;
            if (RoleInfoTemp != null
                    && !TextUtils.isEmpty(RoleInfoTemp.id)
                    && !TextUtils.isEmpty(id)) {

                if (RoleInfoTemp.id.equals(id)) {
                    return true;
                }
            }
        }
        // When either id is empty, this falls back to identity, so such a tag equals only itself.
        return super.equals(object);
    }
}
