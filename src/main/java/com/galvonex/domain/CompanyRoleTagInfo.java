/*
 * A serializable company role tag. It is built either empty and filled with setters, or straight
 * from a JSONObject in which every field maps to a same-named key.
 */
package com.galvonex.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 企业角色标签
 *
 */
public class CompanyRoleTagInfo implements Serializable {
    private String appid;
    private String createpersonid;
    private String createtime;
    private String eid;
    private String id;
    /**
     * Read with optInt, so it is 0 when the key is missing and 1 for a JSON value of "1".
     */
    private int iscommon;
    private String lastupdatetime;
    /**
     * Kept as text even though it is a count: a JSON number 12 arrives as the string "12".
     */
    private String personCount;
    private String rolename;
    private int type;

    public String getAppid() {
        return appid;
    }

    public String getCreatepersonid() {
        return createpersonid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEid() {
        return eid;
    }

    public String getId() {
        return id;
    }

    public int getIscommon() {
        return iscommon;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public String getPersonCount() {
        return personCount;
    }

    public String getRolename() {
        return rolename;
    }

    public int getType() {
        return type;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCreatepersonid(String createpersonid) {
        this.createpersonid = createpersonid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIscommon(int iscommon) {
        this.iscommon = iscommon;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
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

    public CompanyRoleTagInfo() {
    }

    /**
     * A null object leaves every field at its default (null strings, 0 ints). Otherwise missing
     * string keys become "" and missing int keys become 0, and optInt also converts numeric
     * strings.
     */
    public CompanyRoleTagInfo(JSONObject object) {
        if (object == null) return;
        appid = object.optString("appid");
        createpersonid = object.optString("createpersonid");
        createtime = object.optString("createtime");
        eid = object.optString("eid");
        id = object.optString("id");
        iscommon = object.optInt("iscommon");
        lastupdatetime = object.optString("lastupdatetime");
        rolename = object.optString("rolename");
        type = object.optInt("type");
        personCount = object.optString("personCount");
    }
}
