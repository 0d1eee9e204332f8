/*
 * A serializable tag with its add time and the list of user ids it covers, built from setters or
 * from a JSONObject.
 */
package com.galvonex.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtFriendTagInfo implements Serializable {
    private String tag;
    private String addTime;
    /**
     * Starts as an empty list, and the getter returns this same list, so callers who modify it
     * change this object.
     */
    private List<String> extUsers = new ArrayList<>();

    public String getAddTime() {
        return addTime;
    }

    public List<String> getExtUsers() {
        return extUsers;
    }

    public String getTag() {
        return tag;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setExtUsers(List<String> extUsers) {
        this.extUsers = extUsers;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ExtFriendTagInfo() {
    }

    /**
     * Each extUsers element is stored through toString, so the number 1001 becomes "1001". A
     * missing or empty array leaves the list empty.
     */
    public ExtFriendTagInfo(JSONObject object) {
        if (object == null) return;
        extUsers.clear();
        tag = object.optString("tag");
        addTime = object.optString("addTime");
        JSONArray array = object.optJSONArray("extUsers");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                extUsers.add(array.opt(i).toString());
            }
        }
    }
}
