/*
 * Holds one space entry with its name, type, description, id, count, user type, eid and eName. It
 * is filled from a JSONObject or by setters, and every field is a string, including count.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SpaceInfo implements Serializable {
    private String eid;
    private String eName;
    private String spaceType;
    private String description;
    private String id;
    private String count;
    private String spaceName;
    private String userType;

    public SpaceInfo() {

    }

    public String getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getEid() {
        return eid;
    }

    /**
     * getEname and geteName both return eName, so either spelling reads the same field.
     */
    public String getEname() {
        return eName;
    }

    public String getId() {
        return id;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getUserType() {
        return userType;
    }

    public String geteName() {
        return eName;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * setEname and seteName both write eName, and the later call wins.
     */
    public void setEname(String eName) {
        this.eName = eName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public SpaceInfo(JSONObject spaceJson) {
        // spaceJson must be non-null, because this line dereferences it at once and a null
        // argument throws NullPointerException.
        this.spaceName = spaceJson.optString("spaceName");
        this.eid = spaceJson.optString("eid");
        this.eName = spaceJson.optString("eName");
        this.spaceType = spaceJson.optString("spaceType");
        this.description = spaceJson.optString("description");
        this.id = spaceJson.optString("id");
        // count stays a string, and an absent key gives an empty string that Integer.parseInt
        // would reject. Callers that need a number must handle that case.
        this.count = spaceJson.optString("count");
        this.userType = spaceJson.optString("userType");
    }
}
